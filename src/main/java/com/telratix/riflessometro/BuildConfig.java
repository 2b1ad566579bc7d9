package com.telratix.riflessometro;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
