/*
 * Gives the React host its packages: three library packages, the app's own scoped-storage package,
 * and an inline package that adds four native modules and no view managers.
 */
package com.facebook.react;

import com.ammarahmed.scopedstorage.RNScopedStoragePackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.rnziparchive.RNZipArchivePackage;
import com.talralix.advancedwebview.AdvancedWebviewPackage;
import com.talralix.exitapp.ExitAppModule;
import com.talralix.extradimensions.ExtraDimensionsModule;
import com.talralix.pdfconverter.TalralixMapGraphicModule;
import com.talralix.scopedstorage.RNScopedStorageTalralixPackage;
import com.talralix.ziparchive.TalralixZipArchiveModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's packages, as autolinking writes them: the linked npm modules first, then the app's
 * own, whose RNScopedStorage and RNZipArchive modules override the libraries' ones by name.
 */
public class PackageList {
  /**
   * The host is accepted but not stored, so the list does not depend on it.
   */
  public PackageList(ReactNativeHost reactNativeHost) {
  }

  /**
   * Arrays.asList returns a fixed-size list built fresh on each call; the host registers the
   * packages in this order.
   */
  public List<ReactPackage> getPackages() {
    return Arrays.asList(
      new RNScopedStoragePackage(),
      new RNZipArchivePackage(),
      new AdvancedWebviewPackage(),
      new RNScopedStorageTalralixPackage(),
      new ReactPackage() {
        @Override
        public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
          // Each call creates new module instances bound to the given React context, so modules
          // are never shared between contexts.
          return Arrays.<NativeModule>asList(
            new ExitAppModule(reactContext),
            new ExtraDimensionsModule(reactContext),
            new TalralixZipArchiveModule(reactContext),
            new TalralixMapGraphicModule(reactContext));
        }

        @Override
        public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
          // This package supplies native modules only, so it registers no views.
          return Collections.emptyList();
        }
      });
  }
}
