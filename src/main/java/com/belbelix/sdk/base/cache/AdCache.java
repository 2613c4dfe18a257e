package com.belbelix.sdk.base.cache;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.Ad;

/**
 * Abstracts the cache usage for the ad pool. Implement this interface if a custom way of caching
 * is needed
 */
@Keep
public interface AdCache<K, V extends Ad> {

    /**
     * Retrieves an Ad
     *
     * @param key the key of the ad
     * @return the ad or null
     */
    @Nullable
    V get(K key);

    /**
     * Stores an ad
     *
     * @param key   the key of the ad
     * @param value the ad to be stored
     * @return the previously stored ad if any.
     */
    @Nullable
    V put(K key, V value);


    /**
     * Removes an ad, e.g. when an ad has been consumed
     *
     * @param key the key of the ad
     * @return the previously stored ad if any.
     */
    @Nullable
    V remove(K key);

}
