package com.SOLDEZO.rushmobile;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
