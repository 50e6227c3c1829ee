// Stand-in for React Native's DeviceEventManagerModule: the runtime is native code that can't load on this JVM.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
  /** Events to JS; ReactContext keeps what is emitted, as the JS side is not here. */
  public interface RCTDeviceEventEmitter extends JavaScriptModule {
    void emit(String eventName, Object data);
  }
}
