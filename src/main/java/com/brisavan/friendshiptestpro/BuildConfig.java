package com.brisavan.friendshiptestpro;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
