package com.WelraTec.Android.Content;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
