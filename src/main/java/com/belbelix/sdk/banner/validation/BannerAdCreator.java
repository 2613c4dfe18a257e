/*
 * Decides whether an existing BannerAd can be reused for a given context, container and size. It
 * logs a warning and rejects the ad at the first mismatch.
 */
package com.belbelix.sdk.banner.validation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.belbelix.sdk.banner.BannerAd;
import com.belbelix.sdk.base.Ad;
import com.belbelix.sdk.base.validators.AdSourceValidator;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.BannerSize;

public class BannerAdCreator implements AdSourceValidator<BannerAd> {

    @NonNull
    public final Context context;
    @NonNull
    public final ViewGroup container;
    @NonNull
    public final BannerSize size;

    public BannerAdCreator(@NonNull Context context,
                           @NonNull ViewGroup container,
                           @NonNull BannerSize size) {
        this.context = context;
        this.container = container;
        this.size = size;
    }

    @Override
    public boolean isValid(@NonNull Ad ad) {
        // The cast expects only BannerAd instances; any other Ad type throws ClassCastException.
        return isValidBanner((BannerAd) ad);
    }

    public boolean isValidBanner(@NonNull BannerAd bannerAd) {
        // Every check compares by reference, so an equal but distinct object still counts as
        // different.
        if (bannerAd.getContext() != context) {
            Logger.warn("Ad is already initialized for different context. Possible memory leak may occur.");
            return false;
        }
        if (bannerAd.getBannerSize() != size) {
            Logger.warn("Ad is already initialized with different BannerSize.");
            return false;
        }
        if (bannerAd.getContainerView() != container) {
            Logger.warn("Ad is already initialized with different ViewGroup.");
            return false;
        }
        return true;
    }
}
