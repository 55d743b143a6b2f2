package com.quarovex.freeppstreamsdk;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
