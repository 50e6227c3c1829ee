// Stand-in for React Native's JSIModuleType (New Architecture): it only compiles here.
package com.facebook.react.bridge;

public enum JSIModuleType {
  UIManager
}
