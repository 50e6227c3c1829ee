// Stand-in for react-native-webview's RNCWebViewManager: the real one is tied to React Native's renderer.
package com.reactnativecommunity.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

/** Makes the WebView of the RNCWebView component and gives it its client. */
public class RNCWebViewManager extends ViewManager<WebView> {
  @Override
  public String getName() {
    return "RNCWebView";
  }

  @Override
  protected WebView createViewInstance(ThemedReactContext reactContext) {
    return createRNCWebViewInstance(reactContext);
  }

  protected RNCWebView createRNCWebViewInstance(ThemedReactContext reactContext) {
    return new RNCWebView(reactContext);
  }

  @Override
  protected void addEventEmitters(ThemedReactContext reactContext, WebView view) {
    view.setWebViewClient(new RNCWebViewClient());
  }

  public static class RNCWebView extends WebView {
    public RNCWebView(ThemedReactContext reactContext) {
      super(reactContext);
    }
  }

  public static class RNCWebViewClient extends WebViewClient {
  }
}
