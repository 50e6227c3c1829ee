// Stand-in for the Adobe AIR runtime's Java API (com.adobe.fre): the runtime can't be had here.
package com.adobe.fre;

/** What the runtime loads: initialize, then createContext for each context the ActionScript side asks for. */
public interface FREExtension {
  void initialize();

  FREContext createContext(String contextType);

  void dispose();
}
