package com.belbelix.sdk.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

/**
 * Interface that represents the basic behavior of an ad unit.
 */
public interface Ad {

    /**
     * Returns the ad unit id which is associated with this ad unit.
     *
     * @return the ad unit id which is associated with this ad unit.
     */
    @NonNull String getAdUnitId();

    /**
     * Returns the context associated with this ad unit.
     *
     * @return the context associated with this ad unit.
     */
    @NonNull Context getContext();

    /**
     * Instructs the ad unit to reload an ad.
     */
    @UiThread
    void reloadAd();

    /**
     * Returns true if the ad has been loaded and ready to display.
     *
     * @return true if the ad has been loaded and ready to display.
     */
    boolean isReady();
}
