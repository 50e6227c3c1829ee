// Stand-in for React Native's FabricJSIModuleProvider (New Architecture): it only compiles, as
// Fabric's native library can't load on this JVM.
package com.facebook.react.fabric;

import com.facebook.react.bridge.JSIModuleProvider;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.uimanager.ViewManagerRegistry;

public class FabricJSIModuleProvider implements JSIModuleProvider<UIManager> {
  public FabricJSIModuleProvider(ReactApplicationContext reactApplicationContext, ComponentFactory componentFactory,
      EmptyReactNativeConfig config, ViewManagerRegistry viewManagerRegistry) {
  }

  @Override
  public UIManager get() {
    throw new UnsupportedOperationException("Fabric's native library can't load here");
  }
}
