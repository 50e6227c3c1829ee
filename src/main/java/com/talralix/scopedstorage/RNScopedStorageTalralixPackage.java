/*
 * Registers the extended module with React Native by overriding the base package so that its
 * native module list holds only RNScopedStorageTalralixModule.
 */
package com.talralix.scopedstorage;

import com.ammarahmed.scopedstorage.RNScopedStoragePackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Arrays;
import java.util.List;

public class RNScopedStorageTalralixPackage extends RNScopedStoragePackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
      return Arrays.<NativeModule>asList(new RNScopedStorageTalralixModule(reactContext));
    }

}
