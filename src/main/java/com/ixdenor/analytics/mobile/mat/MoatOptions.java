package com.ixdenor.analytics.mobile.mat;

/**
 * Every option defaults to false. Pass an instance to start(MoatOptions, Application) to change
 * them.
 */
public class MoatOptions {
    /**
     * Prevents the collection of the Android Advertising Identifier
     */
    @SuppressWarnings("WeakerAccess")
    public boolean disableAdIdCollection = false;
    /**
     * Causes Moat code to attempt to automatically track interstitials shown by GMA
     */
    @SuppressWarnings("WeakerAccess")
    public boolean autoTrackGMAInterstitials = false;
    /**
     * Completely disable all device location fetching.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean disableLocationServices = false;
    @SuppressWarnings("WeakerAccess")
    public boolean loggingEnabled = false;
}
