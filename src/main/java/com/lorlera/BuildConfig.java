package com.lorlera;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
