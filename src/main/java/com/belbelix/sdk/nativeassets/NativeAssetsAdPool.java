/*
 * Static entry point that hands out native ads from one process-wide store. load looks for a
 * cached ad for the unit that passes a validator built from the requested config. If none is
 * found, it wraps a new NativeAssetsAdImpl in CachedNativeAssetsAd and stores it. In both cases it
 * hooks lifecycle callbacks when the context is an Activity, replaces the callback and starts
 * loading. Results reach the caller through the returned object's callback.
 */
package com.belbelix.sdk.nativeassets;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.nativeassets.listeners.NativeAssetsAdCallback;

public class NativeAssetsAdPool {

    //region Members
    @NonNull
    public static final NativeAssetsAdSource store = new NativeAssetsAdSource(NativeAssetsAdCache.getDefault());
    //endregion

    @NonNull
    @RequiresPermission(Manifest.permission.INTERNET)
    @UiThread
    public static NativeAssetsAd load(@NonNull Context context, @NonNull String adUnitId) {
        // The overloads fill missing arguments with null; a null builder means defaultConfig is
        // used.
        return load(context, adUnitId, null, null);
    }

    @NonNull
    @RequiresPermission(Manifest.permission.INTERNET)
    @UiThread
    public static NativeAssetsAd load(@NonNull Context context, @NonNull String adUnitId, @Nullable NativeAssetsAdCallback callback) {
        return load(context, adUnitId, null, callback);
    }

    @NonNull
    @RequiresPermission(Manifest.permission.INTERNET)
    @UiThread
    public static NativeAssetsAd load(@NonNull Context context, @NonNull String adUnitId, @Nullable NativeAssetsConfig.Builder configBuilder) {
        return load(context, adUnitId, configBuilder, null);
    }

    @NonNull
    @SuppressWarnings("ConstantConditions")
    @RequiresPermission(Manifest.permission.INTERNET)
    @UiThread
    public static NativeAssetsAd load(@NonNull Context context, @NonNull String adUnitId, @Nullable NativeAssetsConfig.Builder configBuilder, @Nullable NativeAssetsAdCallback callback) {
        final NativeAssetsConfig config = configBuilder == null ? NativeAssetsConfig.defaultConfig : configBuilder.build();

        // The lookup is by ad unit id, and the validator decides whether a cached entry suits this
        // config. The cast relies on the store holding only CachedNativeAssetsAd entries.
        CachedNativeAssetsAd cachedAd = (CachedNativeAssetsAd) store.get(adUnitId, new NativeAssetsAdValidator(config));

        if (cachedAd == null) {
            final AdUnitStorage adUnitStorage = AdUnitStorage.getInstance(adUnitId, AdType.NATIVE);

            final NativeAssetsAdImpl ad = new NativeAssetsAdImpl(context, adUnitId, config, adUnitStorage);
            cachedAd = new CachedNativeAssetsAd(ad, store);
            store.putAd(cachedAd);
        }

        // Contexts that are not an Activity get no lifecycle hook, so cleanup then depends on
        // destroy().
        if (context instanceof Activity) {
            cachedAd.registerLifecycleCallbacks(context);
        }

        // A reused ad gets the new caller's callback, replacing the previous one; passing null
        // clears it.
        cachedAd.setCallback(callback);
        // loadAd is called even when the ad came from the cache.
        cachedAd.loadAd();

        return cachedAd;
    }

}
