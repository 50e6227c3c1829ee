// Stand-in for React Native's ReactContextBaseJavaModule: the runtime is native code that can't load on this JVM.
package com.facebook.react.bridge;

import java.util.Map;

public abstract class ReactContextBaseJavaModule implements NativeModule {
  private final ReactApplicationContext mReactApplicationContext;

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    mReactApplicationContext = reactContext;
  }

  protected final ReactApplicationContext getReactApplicationContext() {
    return mReactApplicationContext;
  }

  public Map<String, Object> getConstants() {
    return null;
  }

  @Override
  public boolean canOverrideExistingModule() {
    return false;
  }
}
