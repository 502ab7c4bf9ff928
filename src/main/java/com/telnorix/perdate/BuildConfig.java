package com.telnorix.perdate;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
