/*
 * Reports the status bar height to JavaScript: getDimensions reads the display metrics, asks
 * getStatusBarHeight for the system dimension and resolves the promise with a map holding it.
 */
package com.talralix.extradimensions;

import android.util.DisplayMetrics;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

public class ExtraDimensionsModule extends ReactContextBaseJavaModule {

  public ExtraDimensionsModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "ExtraDimensions";
  }

  private double getStatusBarHeight(DisplayMetrics dm) {
    double statusBarHeight = 0;

    ReactApplicationContext context = getReactApplicationContext();

    int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

    // getIdentifier returns 0 when the system has no such dimension, so the height stays 0 instead
    // of failing.
    if (resourceId > 0) {
      // Dividing pixels by density gives density-independent units, e.g. 72 px at density 3.0
      // gives 24.0.
      statusBarHeight = context.getResources().getDimensionPixelSize(resourceId) / dm.density;
    }

    return statusBarHeight;
  }

  @ReactMethod
  public void getDimensions(Promise promise) {
    DisplayMetrics dm = getReactApplicationContext().getResources().getDisplayMetrics();

    WritableMap constants = Arguments.createMap();
    constants.putDouble("STATUS_BAR_HEIGHT", this.getStatusBarHeight(dm));
    promise.resolve(constants);
  }
}
