// Stand-in for React Native's WritableMap: the runtime is native code that can't load on this JVM.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
  void putNull(String key);

  void putBoolean(String key, boolean value);

  void putInt(String key, int value);

  void putDouble(String key, double value);

  void putString(String key, String value);

  void putArray(String key, ReadableArray value);
}
