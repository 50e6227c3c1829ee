/*
 * Android application for a React Native app: it keeps one ReactNativeHost for the process and, on
 * creation, passes that host's instance manager to Flipper setup.
 */
package air.com.WelraTec.Talralix;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.talralix.ReactNativeFlipper;
import com.talralix.newarchitecture.MainApplicationReactNativeHost;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new MainApplicationReactNativeHost(this);

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // super.onCreate runs first, so the application is fully set up before Flipper gets the
        // instance manager.
        ReactNativeFlipper.initializeFlipper(this, getReactNativeHost().getReactInstanceManager());
    }
}
