// Stand-in for React Native's Fabric EmptyReactNativeConfig (New Architecture): it only compiles here.
package com.facebook.react.fabric;

public class EmptyReactNativeConfig {
}
