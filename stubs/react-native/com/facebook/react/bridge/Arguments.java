// Stand-in for React Native's Arguments: the runtime is native code that can't load on this JVM.
package com.facebook.react.bridge;

import java.util.List;

/** Plain Java maps and arrays stand for the values that cross to JS. */
public class Arguments {
  public static WritableMap createMap() {
    return new JavaOnlyMap();
  }

  public static WritableArray createArray() {
    return new JavaOnlyArray();
  }

  public static WritableArray fromList(List list) {
    WritableArray array = createArray();
    for (Object item : list) {
      array.pushString((String) item);
    }
    return array;
  }
}
