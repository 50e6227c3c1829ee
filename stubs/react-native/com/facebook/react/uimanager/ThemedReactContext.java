// Stand-in for React Native's ThemedReactContext: the runtime is native code that can't load on this JVM.
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

/** The context of a view: the activity's, beside the app's ReactApplicationContext. */
public class ThemedReactContext extends ReactContext {
  public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
    super(base);
  }
}
