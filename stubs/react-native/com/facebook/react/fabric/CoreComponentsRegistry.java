// Stand-in for React Native's Fabric CoreComponentsRegistry (New Architecture): it only compiles, as
// Fabric's native library can't load on this JVM.
package com.facebook.react.fabric;

public class CoreComponentsRegistry {
  public static void register(ComponentFactory componentFactory) {
    throw new UnsupportedOperationException("Fabric's native library can't load here");
  }
}
