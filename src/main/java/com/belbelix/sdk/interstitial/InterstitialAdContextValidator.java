/*
 * Accepts an existing interstitial only if it was created for the very same Context object; the
 * check compares references, not equals. On a mismatch it logs a possible-leak warning and rejects
 * the ad.
 */
package com.belbelix.sdk.interstitial;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belbelix.sdk.base.Ad;
import com.belbelix.sdk.base.validators.AdSourceValidator;
import com.belbelix.sdk.logger.Logger;

public class InterstitialAdContextValidator implements AdSourceValidator<InterstitialAd> {

    @NonNull
    public final Context context;

    public InterstitialAdContextValidator(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public boolean isValid(@NonNull Ad ad) {
        // The cast assumes the source only validates interstitials; any other Ad type throws
        // ClassCastException.
        return checkContext((InterstitialAd) ad);
    }

    public boolean checkContext(@NonNull InterstitialAd ad) {
        boolean result = true;
        if (ad.getContext() != context) {
            Logger.warn("Ad is already initialized for different context. Possible memory leak may occur.");
            result = false;
        }
        return result;
    }
}
