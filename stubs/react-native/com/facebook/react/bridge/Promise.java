// Stand-in for React Native's Promise: the runtime is native code that can't load on this JVM.
package com.facebook.react.bridge;

/** What a native method settles for its JS caller; the caller hands it in. */
public interface Promise {
  void resolve(Object value);

  void reject(String code, String message);

  void reject(String code, String message, Throwable throwable);

  void reject(Throwable throwable);

  void reject(String message);
}
