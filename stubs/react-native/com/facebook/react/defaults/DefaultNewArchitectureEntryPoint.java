// Stand-in for React Native's DefaultNewArchitectureEntryPoint: the New Architecture is never loaded here.
package com.facebook.react.defaults;

public class DefaultNewArchitectureEntryPoint {
  public static boolean getFabricEnabled() {
    return false;
  }

  public static boolean getConcurrentReactEnabled() {
    return false;
  }
}
