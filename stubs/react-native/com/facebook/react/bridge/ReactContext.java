// Stand-in for React Native's ReactContext: the runtime is native code that can't load on this JVM.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Pair;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the native modules by the name JS looks them up with, the activity listeners, and the
 * events sent to JS, in order, for the caller to read: the JS side is not here.
 */
public class ReactContext extends ContextWrapper {
  private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();
  private final CopyOnWriteArraySet<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArraySet<>();
  private final List<Pair<String, Object>> mEmittedEvents = Collections.synchronizedList(new ArrayList<>());
  private Activity mCurrentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  /** A module whose name is taken replaces the first one only when it may override it. */
  public void registerNativeModule(NativeModule module) {
    NativeModule existing = mNativeModules.get(module.getName());
    if (existing != null && !module.canOverrideExistingModule()) {
      throw new IllegalStateException("Native module " + module.getClass().getSimpleName() + " tried to override "
          + existing.getClass().getSimpleName() + " for module name " + module.getName());
    }
    mNativeModules.put(module.getName(), module);
  }

  public NativeModule getNativeModule(String moduleName) {
    return mNativeModules.get(moduleName);
  }

  /** Only the device event emitter is asked for: what it emits is kept for getEmittedEvents. */
  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    RCTDeviceEventEmitter emitter = (eventName, data) -> mEmittedEvents.add(new Pair<>(eventName, data));
    return jsInterface.cast(emitter);
  }

  public List<Pair<String, Object>> getEmittedEvents() {
    return mEmittedEvents;
  }

  public Activity getCurrentActivity() {
    return mCurrentActivity;
  }

  public void onHostResume(Activity activity) {
    mCurrentActivity = activity;
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    mActivityEventListeners.add(listener);
  }

  public void removeActivityEventListener(ActivityEventListener listener) {
    mActivityEventListeners.remove(listener);
  }

  public void onNewIntent(Activity activity, Intent intent) {
    for (ActivityEventListener listener : mActivityEventListeners) {
      listener.onNewIntent(intent);
    }
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityEventListener listener : mActivityEventListeners) {
      listener.onActivityResult(activity, requestCode, resultCode, data);
    }
  }
}
