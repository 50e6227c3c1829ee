/*
 * Gives JavaScript an ExitApp module whose exitApp call hands the application context to
 * ExitActivity to end the app.
 */
package com.talralix.exitapp;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.talralix.util.ExitActivity;

public class ExitAppModule extends ReactContextBaseJavaModule {

  public ExitAppModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public void exitApp() {
    ExitActivity.exitApplication(getReactApplicationContext());
  }

  @Override
  public String getName() {
    // The module is registered under this name on the JavaScript side.
    return "ExitApp";
  }
}
