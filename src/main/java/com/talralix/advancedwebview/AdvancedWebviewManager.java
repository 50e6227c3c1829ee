/*
 * Registers a React Native WebView component named "AdvancedWebView" by extending the community
 * WebView manager with its own view and client subclasses. React calls createRNCWebViewInstance to
 * build each view and then addEventEmitters to attach the client.
 */
package com.talralix.advancedwebview;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.reactnativecommunity.webview.RNCWebViewManager;

@ReactModule(name = AdvancedWebviewManager.REACT_CLASS)
public class AdvancedWebviewManager extends RNCWebViewManager {
  /**
   * Shared by the module annotation and getName, so JavaScript must use exactly this string.
   */
  protected static final String REACT_CLASS = "AdvancedWebView";

  @Override
  protected RNCWebViewManager.RNCWebView createRNCWebViewInstance(ThemedReactContext context) {
    return new CustomWebView(context);
  }

  @Override
  protected void addEventEmitters(ThemedReactContext reactContext, WebView view) {
    // setWebViewClient replaces any client the view already had.
    view.setWebViewClient(new CustomWebViewClient());
  }

  protected static class CustomWebViewClient extends RNCWebViewManager.RNCWebViewClient {
  }

  protected static class CustomWebView extends RNCWebViewManager.RNCWebView {
    public CustomWebView(ThemedReactContext reactContext) {
      super(reactContext);
    }
  }

  @ReactProp(name = "acceptThirdPartyCookies")
  public void setAcceptThirdPartyCookies(WebView webView, Boolean accept) {
    // Third-party cookies are always enabled, whatever value is passed
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }
}
