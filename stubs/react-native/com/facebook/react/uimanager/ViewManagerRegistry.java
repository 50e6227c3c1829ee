// Stand-in for React Native's ViewManagerRegistry (New Architecture): it only compiles here.
package com.facebook.react.uimanager;

import java.util.List;

public class ViewManagerRegistry {
  public ViewManagerRegistry(List<ViewManager> viewManagers) {
  }
}
