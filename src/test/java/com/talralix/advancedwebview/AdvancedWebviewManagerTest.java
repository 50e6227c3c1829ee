/*
 * Runs the app's WebView view manager and its keyboard module under Robolectric, with the app
 * started by TestApp. The first test takes the first view manager from the React Native host and
 * checks its name. It then checks that createView gives the custom WebView with the custom client,
 * and that the manager turns third-party cookies on. The second test calls showKeyboard twice and
 * follows the soft keyboard through the shadow InputMethodManager. The nested shadow stands in for
 * Robolectric's cookie manager, so the per-view setting written by the manager can be read back.
 */
package com.talralix.advancedwebview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.InputMethodManager;
import android.webkit.*;

import air.com.WelraTec.Talralix.MainActivity;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.talralix.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdvancedWebviewManagerTest.ShadowRoboCookieManager.class)
public class AdvancedWebviewManagerTest {

    /** Robolectric's cookie manager ignores the third-party setting: this one keeps it per view. */
    @Implements(RoboCookieManager.class)
    public static class ShadowRoboCookieManager {
        /**
         * A view that has never been set is absent from the map and reads as false through
         * getOrDefault, the starting state the first test asserts before the manager is called.
         */
        private final Map<WebView, Boolean> thirdPartyCookies = new HashMap<>();

        @Implementation
        public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
            thirdPartyCookies.put(webView, accept);
        }

        @Implementation
        public boolean acceptThirdPartyCookies(WebView webView) {
            return thirdPartyCookies.getOrDefault(webView, false);
        }
    }

    @Test
    public void theAdvancedWebViewIsACustomWebViewThatAcceptsThirdPartyCookies() {
        MainActivity activity = TestApp.start();
        ReactApplicationContext context = (ReactApplicationContext) TestApp.reactContext(activity);
        // The app's only view manager.
        AdvancedWebviewManager manager = (AdvancedWebviewManager) ((ReactApplication) activity.getApplication())
                .getReactNativeHost().getReactInstanceManager().getOrCreateViewManagers(context).get(0);
        assertEquals("AdvancedWebView", manager.getName());
        // The view is built through createView with a themed context around the app context and
        // the activity; the client check below relies on the manager having set its client while
        // the view was created.
        WebView view = manager.createView(new ThemedReactContext(context, activity));
        assertTrue(view instanceof AdvancedWebviewManager.CustomWebView);
        assertTrue(shadowOf(view).getWebViewClient() instanceof AdvancedWebviewManager.CustomWebViewClient);

        assertFalse(CookieManager.getInstance().acceptThirdPartyCookies(view));
        // Passing false still leaves the setting true afterwards, so the manager enables
        // third-party cookies whatever value it is given.
        manager.setAcceptThirdPartyCookies(view, false);
        assertTrue(CookieManager.getInstance().acceptThirdPartyCookies(view));
    }

    @Test
    public void showKeyboardTogglesTheSoftKeyboard() {
        MainActivity activity = TestApp.start();
        AdvancedWebviewModule module = TestApp.module(activity, "WebViewModule");
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(MainActivity.INPUT_METHOD_SERVICE);
        // showKeyboard toggles: the first call shows the soft input and the second hides it again,
        // so the order of these two checks matters.
        module.showKeyboard();
        assertTrue(shadowOf(imm).isSoftInputVisible());
        module.showKeyboard();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
