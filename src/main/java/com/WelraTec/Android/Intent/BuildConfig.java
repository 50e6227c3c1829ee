package com.WelraTec.Android.Intent;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
