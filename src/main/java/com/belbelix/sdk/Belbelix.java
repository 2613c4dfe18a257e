/*
 * Holds the SDK's global test-mode flag, kept volatile so a change made on one thread is seen by
 * request threads, and reports the SDK version.
 */
package com.belbelix.sdk;

import android.support.annotation.NonNull;

import com.belbelix.sdk.consts.SDK;

/**
 * SDK-wide settings.
 */
public final class Belbelix {

    /**
     * In test mode every mediation and ad request asks the server for test ads.
     */
    public static volatile boolean testMode;

    private Belbelix() {
    }

    public static boolean isTestMode() {
        return testMode;
    }

    @NonNull
    public static String sdkVersion() {
        return SDK.getVersion();
    }
}
