/*
 * Public contract for an interstitial: adds showing and a replaceable, nullable callback to the
 * general ad and lifecycle contracts.
 */
package com.belbelix.sdk.interstitial;

import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.belbelix.sdk.base.Ad;
import com.belbelix.sdk.base.LifecycleCallback;
import com.belbelix.sdk.interstitial.listeners.InterstitialAdCallback;

public interface InterstitialAd extends Ad, LifecycleCallback {

    @UiThread
    void showAd();

    @Nullable
    InterstitialAdCallback getCallback();

    void setCallback(@Nullable InterstitialAdCallback callback);
}
