package com.belbelix.sdk.base.cache;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.Ad;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Implementation of the {@link AdCache} interface using weak references
 */
@Keep
public class WeakRefAdCache<T extends Ad> implements AdCache<String, T> {

    /**
     * Map implementation for the ad cache
     */
    @NonNull
    public final Map<String, WeakReference<T>> map;


    /**
     * Creates an AdCache using weak object references
     *
     * @param map the map implementation
     */
    public WeakRefAdCache(@NonNull Map<String, WeakReference<T>> map) {
        this.map = map;
    }

    @Nullable
    @Override
    public T get(@Nullable String key) {
        // A null result means either the key is absent or the ad was collected. Entries for
        // collected ads stay in the map until removed or overwritten.
        WeakReference<T> ref = map.get(key);
        return ref == null ? null : ref.get();
    }

    @Nullable
    @Override
    public T put(@Nullable String key, @Nullable T value) {
        // Returns the previous ad only if it has not been collected yet.
        WeakReference<T> ref = map.put(key, new WeakReference<>(value));
        return ref == null ? null : ref.get();
    }

    @Nullable
    @Override
    public T remove(@Nullable String key) {
        WeakReference<T> ref = map.remove(key);
        return ref == null ? null : ref.get();
    }
}
