// Stand-in for React Native's JSIModuleSpec (New Architecture): it only compiles here.
package com.facebook.react.bridge;

public interface JSIModuleSpec {
  JSIModuleType getJSIModuleType();

  JSIModuleProvider getJSIModuleProvider();
}
