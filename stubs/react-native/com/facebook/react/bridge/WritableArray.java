// Stand-in for React Native's WritableArray: the runtime is native code that can't load on this JVM.
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
  void pushInt(int value);

  void pushString(String value);

  void pushMap(ReadableMap map);
}
