// Stand-in for React Native's ReactActivityDelegate: the runtime is native code that can't load on this JVM.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts the app through the Application's ReactNativeHost: the root view gets the main component
 * name and the launch options, which is what JS would receive.
 */
public class ReactActivityDelegate {
  private final Activity mActivity;
  private final String mMainComponentName;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    mActivity = activity;
    mMainComponentName = mainComponentName;
  }

  protected Bundle getLaunchOptions() {
    return null;
  }

  protected ReactRootView createRootView() {
    return new ReactRootView(getContext());
  }

  protected ReactNativeHost getReactNativeHost() {
    return ((ReactApplication) mActivity.getApplication()).getReactNativeHost();
  }

  public ReactInstanceManager getReactInstanceManager() {
    return getReactNativeHost().getReactInstanceManager();
  }

  public String getMainComponentName() {
    return mMainComponentName;
  }

  protected void onCreate(Bundle savedInstanceState) {
    ReactRootView rootView = createRootView();
    rootView.startReactApplication(getReactInstanceManager(), getMainComponentName(), getLaunchOptions());
    mActivity.setContentView(rootView);
  }

  protected void onResume() {
    getReactInstanceManager().onHostResume(mActivity);
  }

  public boolean onNewIntent(Intent intent) {
    getReactInstanceManager().onNewIntent(intent);
    return true;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    getReactInstanceManager().onActivityResult(mActivity, requestCode, resultCode, data);
  }

  protected Context getContext() {
    return mActivity;
  }
}
