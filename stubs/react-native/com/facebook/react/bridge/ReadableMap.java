// Stand-in for React Native's ReadableMap: the runtime is native code that can't load on this JVM.
package com.facebook.react.bridge;

public interface ReadableMap {
  boolean hasKey(String name);

  String getString(String name);

  int getInt(String name);

  double getDouble(String name);

  boolean getBoolean(String name);
}
