// Stand-in for React Native's JavaOnlyArray: the runtime is native code that can't load on this JVM.
package com.facebook.react.bridge;

import java.util.ArrayList;

/**
 * React Native's JavaOnlyArray also pushes and reads doubles, booleans and nulls; this stub does
 * not.
 */
public class JavaOnlyArray implements WritableArray {
  private final ArrayList<Object> mBackingList = new ArrayList<>();

  @Override
  public int size() {
    return mBackingList.size();
  }

  @Override
  public String getString(int index) {
    return (String) mBackingList.get(index);
  }

  @Override
  public ReadableMap getMap(int index) {
    return (ReadableMap) mBackingList.get(index);
  }

  @Override
  public ArrayList<Object> toArrayList() {
    return new ArrayList<>(mBackingList);
  }

  @Override
  public void pushInt(int value) {
    mBackingList.add(value);
  }

  @Override
  public void pushString(String value) {
    mBackingList.add(value);
  }

  @Override
  public void pushMap(ReadableMap map) {
    mBackingList.add(map);
  }

  @Override
  public String toString() {
    return mBackingList.toString();
  }
}
