// Stand-in for React Native's NativeModule: the runtime is native code that can't load on this JVM.
package com.facebook.react.bridge;

public interface NativeModule {
  String getName();

  boolean canOverrideExistingModule();
}
