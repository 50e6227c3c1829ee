/*
 * Configures the React Native host for the new architecture: it turns off developer support, loads
 * the autolinked packages, names index as the JavaScript entry, supplies the TurboModule delegate
 * builder and installs Fabric as the UI manager. The JSI module package builds one UIManager spec,
 * and its provider is only created when getJSIModuleProvider is called. At that point it registers
 * components into a fresh factory and collects the view managers from the instance manager. The
 * factory and the view manager registry then go into the Fabric provider together with the React
 * context.
 */
package com.talralix.newarchitecture;

import android.app.Application;

import com.facebook.react.PackageList;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.JSIModuleProvider;
import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JSIModuleType;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.fabric.CoreComponentsRegistry;
import com.facebook.react.fabric.EmptyReactNativeConfig;
import com.facebook.react.fabric.FabricJSIModuleProvider;
import com.facebook.react.uimanager.ViewManagerRegistry;
import com.talralix.newarchitecture.components.MainComponentsRegistry;
import com.talralix.newarchitecture.modules.MainApplicationTurboModuleManagerDelegate;

import java.util.ArrayList;
import java.util.List;

public class MainApplicationReactNativeHost extends ReactNativeHost {
  public MainApplicationReactNativeHost(Application application) {
    super(application);
  }

  @Override
  public boolean getUseDeveloperSupport() {
    // Returning false turns off the developer support features, so the app runs from its packaged
    // bundle rather than a development server.
    return false;
  }

  @Override
  protected List<ReactPackage> getPackages() {
    @SuppressWarnings("UnnecessaryLocalVariable")
    List<ReactPackage> packages = new PackageList(this).getPackages();
    return packages;
  }

  @Override
  protected String getJSMainModuleName() {
    return "index";
  }

  @Override
  protected ReactPackageTurboModuleManagerDelegate.Builder getReactPackageTurboModuleManagerDelegateBuilder() {
    // The TurboModule manager uses the builder returned here to construct the app's own delegate,
    // which has native methods.
    return new MainApplicationTurboModuleManagerDelegate.Builder();
  }

  @Override
  protected JSIModulePackage getJSIModulePackage() {
    return new JSIModulePackage() {
      @Override
      public List<JSIModuleSpec> getJSIModules(
          final ReactApplicationContext reactApplicationContext,
          final JavaScriptContextHolder jsContext) {
        final List<JSIModuleSpec> specs = new ArrayList<>();

        specs.add(new JSIModuleSpec() {
          @Override
          public JSIModuleType getJSIModuleType() {
            return JSIModuleType.UIManager;
          }

          @Override
          public JSIModuleProvider<UIManager> getJSIModuleProvider() {
            final ComponentFactory componentFactory = new ComponentFactory();

            // Register the core components first, then the app's own components.
            CoreComponentsRegistry.register(componentFactory);
            MainComponentsRegistry.register(componentFactory);

            // Build the view manager registry from the instance manager's view managers.
            ReactInstanceManager reactInstanceManager = getReactInstanceManager();
            // getOrCreateViewManagers needs the React context passed into getJSIModules, so the
            // registry is built here inside the callback, where that context is available.
            ViewManagerRegistry viewManagerRegistry =
                new ViewManagerRegistry(reactInstanceManager
                                            .getOrCreateViewManagers(reactApplicationContext));

            return new FabricJSIModuleProvider(
                reactApplicationContext,
                componentFactory,
                new EmptyReactNativeConfig(),
                viewManagerRegistry);
          }
        });

        return specs;
      }
    };
  }
}
