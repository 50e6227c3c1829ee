// Stand-in for React Native's JavaScriptModule: the runtime is native code that can't load on this JVM.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
