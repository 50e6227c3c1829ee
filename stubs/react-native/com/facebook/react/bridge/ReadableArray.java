// Stand-in for React Native's ReadableArray: the runtime is native code that can't load on this JVM.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
  int size();

  String getString(int index);

  ReadableMap getMap(int index);

  ArrayList<Object> toArrayList();
}
