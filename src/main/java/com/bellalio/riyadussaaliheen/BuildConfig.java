package com.bellalio.riyadussaaliheen;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
