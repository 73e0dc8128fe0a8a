package com.evrotia.goscreenlock.theme.cove.getjar;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
