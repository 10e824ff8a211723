package com.alrano.ordermeal;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
