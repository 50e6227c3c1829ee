/*
 * Exposes a native module to JavaScript whose single method asks the Android input method service
 * to toggle the soft keyboard.
 */
package com.talralix.advancedwebview;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = AdvancedWebviewModule.MODULE_NAME)
public class AdvancedWebviewModule extends ReactContextBaseJavaModule {
    private Context context;
    /**
     * JavaScript looks the module up by this name, and both the annotation and getName read it.
     */
    public static final String MODULE_NAME = "WebViewModule";
    public AdvancedWebviewModule(ReactApplicationContext context) {
        super(context);
        this.context = context;
    }

    @ReactMethod
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips visibility, so a call while the keyboard is already showing hides
        // it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
