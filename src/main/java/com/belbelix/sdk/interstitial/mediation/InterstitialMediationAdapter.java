package com.belbelix.sdk.interstitial.mediation;

import android.support.annotation.UiThread;

import com.belbelix.sdk.mediation.MediationAdapter;

/**
 * A {@link MediationAdapter} extension for interstitial mediation adapters.
 */
public interface InterstitialMediationAdapter extends MediationAdapter {

    /**
     * Called by the SDK when the ad should be shown in the UI, after successfully loaded
     */
    @UiThread
    void showAd();
}
