/*
 * Wraps an MRAID interstitial as a mediation adapter. The HTML is already in hand, so loadAd
 * reports start and success at once, and showAd launches MraidActivity with that HTML. Show, hide
 * and click events arrive through the MRAIDBroadcastReceiver.Listener methods and are passed to
 * the mediation listener with the impression and click URLs from callbacks. The shared invalidated
 * flag is set by invalidateAd when the host activity is destroyed, when a load is interrupted, or
 * when the ad is hidden. After that, the load methods and the receiver callbacks return early, but
 * showAd does not check the flag.
 */
package com.belbelix.sdk.interstitial.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.belbelix.sdk.interstitial.mediation.InterstitialMediationAdapter;
import com.belbelix.sdk.interstitial.mediation.InterstitialMediationListener;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mraid.MRAIDBroadcastReceiver;
import com.belbelix.sdk.mraid.MraidActivity;
import com.belbelix.sdk.network.parsers.Callbacks;

/**
 * Mediation adapter used for MRAID Interstitial ads
 */
public class MraidInterstitialAdapter implements InterstitialMediationAdapter,
        MRAIDBroadcastReceiver.Listener {

    @NonNull
    public final Activity activity;
    @NonNull
    public final String html;
    @NonNull
    public final Callbacks callbacks;
    @NonNull
    public final InterstitialMediationListener listener;

    @Nullable
    public MRAIDBroadcastReceiver broadcastReceiver;

    public boolean invalidated;
    public boolean clickTracked;

    public MraidInterstitialAdapter(@NonNull Activity activity,
                                    @Nullable String html,
                                    @NonNull Callbacks callbacks,
                                    @NonNull InterstitialMediationListener listener)
            throws InvalidConfigurationException {
        this.activity = activity;
        // Null or empty HTML throws before the receiver is created, so a failed construction
        // leaves no receiver behind.
        if (TextUtils.isEmpty(html)) {
            throw new InvalidConfigurationException("MRAID controller received illegal one or more parameters");
        }
        this.html = html;
        this.callbacks = callbacks;
        this.listener = listener;
        // The receiver gets this adapter as its listener. invalidateAd later unregisters it and
        // drops the reference.
        this.broadcastReceiver = new MRAIDBroadcastReceiver(activity, this);
    }

    @UiThread
    @Override
    public void onActivityDestroyed() {
        // Once the host activity is gone, any later receiver events are ignored.
        invalidateAd();
    }

    @UiThread
    @Override
    public void onActivityPaused() {
        // Do nothing
    }

    @UiThread
    @Override
    public void onActivityResumed() {
        // Do nothing
    }

    @UiThread
    @Override
    public void loadAd() {
        if (invalidated) {
            return;
        }
        // Both callbacks fire in the same call with no network work, because the ad content was
        // passed to the constructor.
        listener.onStartLoad();

        listener.onBannerLoaded();
    }

    @Override
    public void interruptLoadAd() {
        if (invalidated) {
            return;
        }
        // The flag is set before onFailedToLoad, so a second interrupt returns early and failure
        // is reported only once.
        invalidateAd();

        listener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void invalidateAd() {
        // This can be called more than once: a second call finds broadcastReceiver null and only
        // sets the flag again.
        invalidated = true;
        if (broadcastReceiver != null) {
            broadcastReceiver.unregister();
            broadcastReceiver = null;
        }
    }

    @UiThread
    @Override
    public void showAd() {
        try {
            // If no activity resolves for the intent, only a warning is logged and the listener is
            // not told.
            Intent mraidActivity = MraidActivity.buildIntent(activity, html);
            activity.startActivity(mraidActivity);
        } catch (ActivityNotFoundException e) {
            Logger.warn("MraidActivity not found. Did you declare MraidActivity in your manifest?");
        }
    }

    @Override
    public void mraidInterstitialShow() {
        if (invalidated) {
            return;
        }
        listener.onBannerShow(callbacks.impressionUrls);
    }

    @Override
    public void mraidInterstitialHide() {
        if (invalidated) {
            return;
        }
        // Hiding ends the adapter's life. Invalidating first means onBannerClose fires once, and
        // later show or click events are dropped.
        invalidateAd();

        listener.onBannerClose();
    }

    @Override
    public void mraidInterstitialClick() {
        if (invalidated) {
            return;
        }
        // With three click events, onBannerClicked fires only for the first, carrying both URL
        // lists. The next two find clickTracked true.
        if (!clickTracked) {
            listener.onBannerClicked(callbacks.clickUrls, callbacks.impressionUrls);
            clickTracked = true;
        }
    }
}
