package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.cache.AdCache;
import com.belbelix.sdk.base.validators.AdSourceValidator;

/**
 * A cache of ads of a specific type.
 * We keep an in memory cache that we use for fast retrieval.
 *
 * @param <T1> the type this source can contain.
 * @param <T2> the type this source caches.
 */
public abstract class AdSource<T1 extends Ad, T2 extends T1> {

    /**
     * Keyed by ad unit id, so each unit holds at most one cached ad at a time.
     */
    @NonNull
    public final AdCache<String, T2> adCache;

    public AdSource(@NonNull AdCache<String, T2> adCache) {
        this.adCache = adCache;
    }

    /**
     * Returns the ad associated with the specified adUnitId or null if there is no such ad.
     * If the retrieved ad does not satisfy the {@link AdSourceValidator}s, it is removed from cache.
     *
     * @param adUnitId   the id of the ad unit that originally created the ad.
     * @param validators one or more {@link AdSourceValidator}s to test the ad with.
     * @return the ad object associated with the specified adUnitId or null.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    @SafeVarargs
    public synchronized final T2 get(@NonNull final String adUnitId,
                                     @NonNull final AdSourceValidator<? extends T1>... validators) {

        T2 ad = null;
        final T2 cachedAd = adCache.get(adUnitId);

        if (cachedAd != null) {
            // Every validator must accept the ad. The first rejection evicts it and returns null
            // at once, so later validators are not run.
            for (AdSourceValidator<? extends T1> validator : validators) {
                if (!((AdSourceValidator<T1>) validator).isValid(cachedAd)) {
                    final T2 removedAd = adCache.remove(adUnitId);
                    // Falls back to the looked-up ad when remove returns null, so onRemove always
                    // receives a non-null ad to clean up.
                    onRemove(removedAd != null ? removedAd : cachedAd);
                    return null;
                }
            }
            ad = cachedAd;
        } else {
            adCache.remove(adUnitId);
        }
        return ad;
    }

    /**
     * Routine to place a cached object into the cache.
     *
     * @param ad the ad to cache.
     * @return the previous ad object in cache or null if there was no previous ad.
     */
    @Nullable
    public synchronized T2 put(@NonNull final T2 ad) {
        // Keys by the ad's own unit id. A later put for the same unit replaces and returns the
        // earlier ad, and onRemove is not called for it.
        return adCache.put(ad.getAdUnitId(), ad);
    }

    /**
     * Routine to remove an entry from the cache.
     *
     * @param adUnitId the id of the ad unit that originally created the ad.
     * @return the previous ad object or null if there was no previous ad.
     */
    @SuppressWarnings("WeakerAccess")
    @Nullable
    public synchronized T2 remove(@NonNull final String adUnitId) {
        return adCache.remove(adUnitId);
    }

    /**
     * Called when an ad is removed from the cache, due to invalidity. Implementers may
     * perform operations, like destroying ad view or adapter.
     *
     * @param ad the ad that was invalidated.
     */
    public abstract void onRemove(@NonNull final T1 ad);
}
