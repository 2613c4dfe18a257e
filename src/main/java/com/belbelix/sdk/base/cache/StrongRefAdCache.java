package com.belbelix.sdk.base.cache;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.Ad;

import java.util.Map;

/**
 * Implementation of the {@link AdCache} interface using strong references
 */
@Keep
public class StrongRefAdCache<T extends Ad> implements AdCache<String, T> {

    /**
     * Map implementation for the ad cache
     */
    @NonNull
    public final Map<String, T> map;


    /**
     * Creates an AdCache using strong object references
     *
     * @param map the map implementation
     */
    public StrongRefAdCache(@NonNull final Map<String, T> map) {
        // Strong references keep stored ads reachable until they are removed. Null keys and values
        // are handled as the given map handles them.
        this.map = map;
    }

    @Nullable
    @Override
    public T get(@Nullable String key) {
        return map.get(key);
    }

    @Nullable
    @Override
    public T put(@Nullable String key, @Nullable T value) {
        return map.put(key, value);
    }

    @Nullable
    @Override
    public T remove(@Nullable String key) {
        return map.remove(key);
    }
}
