package com.dravefen.munlock;

public final class BuildConfig
{
    public final static boolean DEBUG = false;
}
