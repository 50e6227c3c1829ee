// Stand-in for React Native's ViewManager: the runtime is native code that can't load on this JVM.
package com.facebook.react.uimanager;

import android.view.View;

/** Makes the native view of a JS component: createViewInstance, then addEventEmitters. */
public abstract class ViewManager<T extends View> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  protected void addEventEmitters(ThemedReactContext reactContext, T view) {
  }

  public T createView(ThemedReactContext reactContext) {
    T view = createViewInstance(reactContext);
    addEventEmitters(reactContext, view);
    return view;
  }
}
