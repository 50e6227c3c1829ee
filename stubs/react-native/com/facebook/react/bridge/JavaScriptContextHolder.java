// Stand-in for React Native's JavaScriptContextHolder (New Architecture): it only compiles here.
package com.facebook.react.bridge;

public class JavaScriptContextHolder {
}
