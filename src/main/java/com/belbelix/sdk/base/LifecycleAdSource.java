package com.belbelix.sdk.base;

import android.support.annotation.NonNull;

import com.belbelix.sdk.base.cache.AdCache;

/**
 * Implementation of {@link AdSource} which make use of activity lifecycle
 * methods received from {@link ActivityDestroyedCallback} in order to proper destroy the ad
 * objects.
 *
 * @param <T1> the type of the {@link Ad}.
 * @param <T2> the type of the ad which will be returned from the cache; sub type of
 *             T1
 */
public class LifecycleAdSource<T1 extends Ad & LifecycleCallback, T2 extends T1> extends AdSource<T1, T2> {

    public LifecycleAdSource(@NonNull AdCache<String, T2> adCache) {
        super(adCache);
    }

    /**
     * Every ad handed to onRemove receives the activity-destroyed callback, as if its activity had
     * ended.
     */
    @Override
    public void onRemove(@NonNull T1 ad) {
        ad.onActivityDestroyed();
    }
}
