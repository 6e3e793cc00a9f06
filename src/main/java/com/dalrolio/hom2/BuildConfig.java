package com.dalrolio.hom2;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
