package com.WelraTec.Android.Model;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
