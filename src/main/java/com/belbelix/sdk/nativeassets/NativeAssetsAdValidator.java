/*
 * Decides whether a cached native ad may be reused. The ad is rejected if it was interacted with,
 * if it has expired, or if its config is not equal to the one this validator was built with. The
 * checks run in that order and the first failure decides. Only expiry and a config mismatch are
 * logged.
 */
package com.belbelix.sdk.nativeassets;

import android.support.annotation.NonNull;

import com.belbelix.sdk.base.Ad;
import com.belbelix.sdk.base.validators.AdSourceValidator;
import com.belbelix.sdk.logger.Logger;

/**
 * Validator for {@link CachedNativeAssetsAd}.
 */

public class NativeAssetsAdValidator implements AdSourceValidator<CachedNativeAssetsAd> {

    @NonNull
    public final NativeAssetsConfig config;

    public NativeAssetsAdValidator(@NonNull NativeAssetsConfig config) {
        this.config = config;
    }

    @Override
    public boolean isValid(@NonNull Ad ad) {
        return isCachedAdValid((CachedNativeAssetsAd) ad);
    }

    public boolean isCachedAdValid(@NonNull CachedNativeAssetsAd ad) {

        // An interacted ad is rejected without a log entry.
        if (ad.isInteracted()) {
            return false;
        }

        if (ad.isExpired()) {
            Logger.debug("Cached ad has expired TTL. New one will be loaded");
            return false;
        }

        if (!ad.getConfig().equals(config)) {
            Logger.warn("Ad is already initialized with different NativeAssetsConfig.");
            return false;
        }
        return true;
    }


}
