// Stand-in for React Native's UIManager (New Architecture): it only compiles here.
package com.facebook.react.bridge;

public interface UIManager {
}
