// Stand-in for React Native's Callback: the runtime is native code that can't load on this JVM.
package com.facebook.react.bridge;

public interface Callback {
  void invoke(Object... args);
}
