// Stand-in for React Native's ReactPackageTurboModuleManagerDelegate (New Architecture): it only
// compiles, as its native libraries can't load on this JVM.
package com.facebook.react;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public abstract class ReactPackageTurboModuleManagerDelegate {
  protected ReactPackageTurboModuleManagerDelegate(ReactApplicationContext reactApplicationContext, List<ReactPackage> packages) {
  }

  protected abstract HybridData initHybrid();

  protected synchronized void maybeLoadOtherSoLibraries() {
  }

  public abstract static class Builder {
    protected abstract ReactPackageTurboModuleManagerDelegate build(ReactApplicationContext context, List<ReactPackage> packages);
  }
}
