// Stand-in for React Native's Fabric ComponentFactory (New Architecture): it only compiles, as
// Fabric's native library can't load on this JVM.
package com.facebook.react.fabric;

public class ComponentFactory {
}
