/*
 * A pool store for CachedNativeAssetsAd entries keyed by string, built on StrongRefAdCache;
 * getDefault starts it with an empty HashMap.
 */
package com.belbelix.sdk.nativeassets;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.belbelix.sdk.base.cache.StrongRefAdCache;

import java.util.HashMap;
import java.util.Map;

@Keep
public class NativeAssetsAdCache extends StrongRefAdCache<CachedNativeAssetsAd> {

    public NativeAssetsAdCache(@NonNull Map<String, CachedNativeAssetsAd> ads) {
        super(ads);
    }

    @NonNull
    public static NativeAssetsAdCache getDefault() {
        return new NativeAssetsAdCache(new HashMap<String, CachedNativeAssetsAd>());
    }

}
