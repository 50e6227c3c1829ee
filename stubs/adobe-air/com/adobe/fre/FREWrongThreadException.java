// Stand-in for the Adobe AIR runtime's Java API (com.adobe.fre): the runtime can't be had here.
package com.adobe.fre;

/** The runtime throws it when its API is called off the runtime's thread. */
public class FREWrongThreadException extends Exception {
}
