/*
 * Supplies a TurboModule manager delegate backed by native code. The nested Builder constructs it
 * from the React context and the package list, and initHybrid and canCreateTurboModule are
 * implemented in C++. maybeLoadOtherSoLibraries loads the app's module library.
 */
package com.talralix.newarchitecture.modules;

import com.facebook.jni.HybridData;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.soloader.SoLoader;

import java.util.List;

/**
 * Class responsible to load the TurboModules. This class has native methods and needs a
 * corresponding C++ implementation/header file to work correctly.
 */
public class MainApplicationTurboModuleManagerDelegate
    extends ReactPackageTurboModuleManagerDelegate {
  /**
   * The flag is static so every delegate instance sees whether the library is already loaded, and
   * volatile makes the update visible across threads.
   */
  private static volatile boolean sIsSoLibraryLoaded;

  protected MainApplicationTurboModuleManagerDelegate(
      ReactApplicationContext reactApplicationContext, List<ReactPackage> packages) {
    super(reactApplicationContext, packages);
  }

  @Override
  protected native HybridData initHybrid();

  public static class Builder extends ReactPackageTurboModuleManagerDelegate.Builder {

    @Override
    protected MainApplicationTurboModuleManagerDelegate build(
        ReactApplicationContext context, List<ReactPackage> packages) {
      return new MainApplicationTurboModuleManagerDelegate(context, packages);
    }
  }

  native boolean canCreateTurboModule(String moduleName);

  @Override
  protected synchronized void maybeLoadOtherSoLibraries() {
    if (!sIsSoLibraryLoaded) {
       SoLoader.loadLibrary("talralix_appmodules");
       // The flag is set only after loadLibrary returns, so a failed load leaves it false and a
       // later call tries again.
       sIsSoLibraryLoaded = true;
    }
  }
}
