/*
 * Bundles the web view pieces for React Native: the host calls createViewManagers for the view
 * manager and createNativeModules for the keyboard module, and each call builds fresh instances.
 */
package com.talralix.advancedwebview;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AdvancedWebviewPackage implements ReactPackage {
     public List<Class<? extends JavaScriptModule>> createJSModules() {
       return Collections.emptyList();
     }
 
     @Override 
     public List createViewManagers(ReactApplicationContext reactContext) { 
       // The AdvancedWebView component's view manager.
       return Arrays.asList(
         new AdvancedWebviewManager()
       ); 
     }
 
     @Override 
     public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
       // Each new module is bound to the context the host passes in, which it keeps for reaching
       // the input method service.
       return Arrays.<NativeModule>asList(
         new AdvancedWebviewModule(reactContext)
       ); 
     }
}
