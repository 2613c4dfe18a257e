/*
 * Holds BannerAdWrapper instances through weak references in a string-keyed map that the caller
 * supplies; getDefault builds an empty cache over a new HashMap.
 */
package com.belbelix.sdk.banner;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.belbelix.sdk.base.cache.WeakRefAdCache;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@Keep
public class BannerAdCache extends WeakRefAdCache<BannerAdWrapper> {

    public BannerAdCache(@NonNull Map<String, WeakReference<BannerAdWrapper>> cache) {
        super(cache);
    }

    @NonNull
    public static BannerAdCache getDefault() {
        // Each call returns a new, independent cache; BannerAdPool keeps one in its static
        // registry.
        return new BannerAdCache(new HashMap<String, WeakReference<BannerAdWrapper>>());
    }
}
