package com.WelraTec.Android.TextInput;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
