/*
 * Wraps a C++ component registry: register builds an instance whose constructor calls the native
 * initHybrid with the component factory, and the returned HybridData ties the Java object to its
 * native peer.
 */
package com.talralix.newarchitecture.components;

import com.facebook.jni.HybridData;
import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.soloader.SoLoader;

@DoNotStrip
public class MainComponentsRegistry {
  static {
    // Loads C++ fabricjni SO locally.
    SoLoader.loadLibrary("fabricjni");
  }

  /**
   * Holding the HybridData keeps the native peer alive for as long as this object lives.
   */
  @DoNotStrip
  private final HybridData mHybridData;

  @DoNotStrip
  private MainComponentsRegistry(ComponentFactory componentFactory) {
    mHybridData = initHybrid(componentFactory);
  }

  @DoNotStrip
  private native HybridData initHybrid(ComponentFactory componentFactory);

  @DoNotStrip
  public static MainComponentsRegistry register(ComponentFactory componentFactory) {
    return new MainComponentsRegistry(componentFactory);
  }
}
