package com.elvofen.caddieon;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
