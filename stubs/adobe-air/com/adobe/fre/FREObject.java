// Stand-in for the Adobe AIR runtime's Java API (com.adobe.fre): the runtime can't be had here.
package com.adobe.fre;

/** An ActionScript value, held here as a plain Java value. */
public class FREObject {
  private final Object mValue;

  FREObject(Object value) {
    mValue = value;
  }

  public static FREObject newObject(String value) throws FREWrongThreadException {
    return new FREObject(value);
  }

  public String getAsString() {
    return (String) mValue;
  }
}
