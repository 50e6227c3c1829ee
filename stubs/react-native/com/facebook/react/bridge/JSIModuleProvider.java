// Stand-in for React Native's JSIModuleProvider (New Architecture): it only compiles here.
package com.facebook.react.bridge;

public interface JSIModuleProvider<T> {
  T get();
}
