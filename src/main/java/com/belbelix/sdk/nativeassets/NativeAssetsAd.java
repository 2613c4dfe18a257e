package com.belbelix.sdk.nativeassets;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.View;

import com.belbelix.sdk.base.Ad;
import com.belbelix.sdk.nativeassets.listeners.NativeAssetsAdCallback;

import java.util.Collection;

/**
 * This is a native ad whose assets the app lays out itself. Register the ad view for impressions
 * and the clickable views, then call unregisterViews or destroy when finished. Through
 * CachedNativeAssetsAd, destroy may keep a loaded, untouched, unexpired ad in the pool, and a
 * later load of the same ad unit can return it.
 */
public interface NativeAssetsAd extends Ad {

    /**
     * Registers a View that represents this ad unit. This should subsequently be shown on the
     * screen. The Ad SDK uses this method to execute impression related actions.
     *
     * @param view the view that represents this ad unit
     */
    void registerViewForImpression(@NonNull View view);

    /**
     * Registers {@link View}s that are inside this ad unit and those will be clickable. Upon click
     * the Ad SDK executes all the click related actions.
     *
     * @param views a collection of {@link android.view.View}.
     */
    void registerViewsForClick(@NonNull Collection<View> views);

    /**
     * Registers an ad choice icon that is inside this ad unit and listens for clicks. If it is
     * clicked, the ad choice url is being opened.
     *
     * @param view the ad choice view
     */
    void registerAdChoiceViewForClick(@NonNull View view);

    /**
     * Unregisters all registered {@link View}s.
     */
    void unregisterViews();

    /**
     * Loads a new ad; the result is reported through the {@link NativeAssetsAdCallback}.
     */
    @Override
    @Deprecated
    @UiThread
    void reloadAd();

    /**
     * Sets the callback of the current {@link NativeAssetsAd}
     *
     * @param callback native assets ad callback
     */
    void setCallback(@Nullable NativeAssetsAdCallback callback);

    /**
     * @return the callback for the current {@link NativeAssetsAd}
     */
    @Nullable
    NativeAssetsAdCallback getCallback();

    /**
     * Destroys current {@link NativeAssetsAd}.
     * <p>
     * If ad is loaded but has no recorded interaction and is not expired, a notice will be logged and the ad is kept in cache
     */
    void destroy();

    /**
     * @return the corresponding {@link NativeAssetsConfig} of current {@link NativeAssetsAd}
     */
    @NonNull
    NativeAssetsConfig getConfig();
}
