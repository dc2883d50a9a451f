package com.lannevel.adx.sdk;

/**
 * Build values of the ADX SDK. DIST_CHANNEL "1" would be the external distribution, which drops
 * SDK placeholder ads; this app carries the SDK's own build.
 */
public final class BuildConfig {
    public static final int DIST_CHANNEL = 0;
}
