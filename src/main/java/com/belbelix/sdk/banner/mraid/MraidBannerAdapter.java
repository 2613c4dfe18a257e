/*
 * Shows a banner from an HTML string by rendering it in an MRAIDView and reporting its lifecycle
 * to a BannerMediationListener. loadAd creates the view and signals the start of loading. The view
 * later calls mraidViewLoaded, which puts it into the container and reports the load. Impressions,
 * closes and browser opens are forwarded with URLs taken from Callbacks. After invalidateAd the
 * view is destroyed, and the invalidated flag makes the load, impression and MRAID callbacks
 * return early.
 */
package com.belbelix.sdk.banner.mraid;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.belbelix.sdk.banner.mediation.BannerMediationAdapter;
import com.belbelix.sdk.banner.mediation.BannerMediationListener;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mraid.MRAIDNativeFeatureListener;
import com.belbelix.sdk.mraid.MRAIDView;
import com.belbelix.sdk.mraid.MRAIDViewListener;
import com.belbelix.sdk.mraid.WebViewPopup;
import com.belbelix.sdk.network.parsers.Callbacks;

public class MraidBannerAdapter implements BannerMediationAdapter, MRAIDNativeFeatureListener, MRAIDViewListener {

    @NonNull
    public final Activity activity;

    @NonNull
    public final ViewGroup container;

    @NonNull
    public final String html;

    @NonNull
    public final BannerMediationListener listener;

    @NonNull
    public final Callbacks callbacks;
    /**
     * Set by invalidateAd; nothing in this class clears it, so an invalidated adapter stays inert.
     */
    public boolean invalidated;
    @Nullable
    @VisibleForTesting
    public MRAIDView mraidView;


    /**
     * Makes onBannerClicked fire at most once per adapter, although the popup opens on every
     * browser request.
     */
    public boolean clickReported;

    public MraidBannerAdapter(@NonNull Activity activity,
                              @NonNull ViewGroup container,
                              @Nullable String html,
                              @NonNull Callbacks callbacks,
                              @NonNull BannerMediationListener listener) throws InvalidConfigurationException {
        this.activity = activity;
        this.container = container;
        // Null or empty HTML is rejected before any view is created.
        if (TextUtils.isEmpty(html)) {
            throw new InvalidConfigurationException("MRAID controller received illegal one or more parameters");
        }
        this.html = html;
        this.callbacks = callbacks;
        this.listener = listener;
    }

    @Override
    @UiThread
    public void onActivityResumed() {
        // Copied to a local so the null check and the call use the same reference; after
        // invalidateAd it is null and the call is skipped.
        MRAIDView view = mraidView;
        if (view != null) {
            view.onResume();
        }
    }

    @Override
    @UiThread
    public void onActivityPaused() {
        MRAIDView view = mraidView;
        if (view != null) {
            view.onPause();
        }
    }

    @Override
    @UiThread
    public void onActivityDestroyed() {
        invalidateAd();
    }

    @Override
    @UiThread
    public void loadAd() {
        if (invalidated) {
            return;
        }

        // The view reports back through this adapter as both listeners. A second loadAd replaces
        // the reference, so a later load callback from the earlier view fails the identity check
        // in mraidViewLoaded.
        mraidView = new MRAIDView(activity, null, html, this, this, false);
        listener.onStartLoad();
    }

    @Override
    public void interruptLoadAd() {
        if (invalidated) {
            return;
        }

        // Invalidating first stops a late mraidViewLoaded from reaching the listener after the
        // failure, and a repeated call returns early instead of reporting a second failure.
        invalidateAd();
        listener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void invalidateAd() {
        invalidated = true;
        if (mraidView != null) {
            mraidView.destroy();
            mraidView = null;
        }
        // Runs even when no view was ever created.
        WebViewPopup.close();
    }

    @Override
    @UiThread
    public void registerImpression() {
        if (invalidated) {
            return;
        }
        // Needs only that loadAd has created a view, not that it finished loading; each call
        // reports the impression again.
        if (mraidView != null) {
            listener.onBannerShow(callbacks.impressionUrls);
        }
    }

    // MRAIDViewListener
    @Override
    public void mraidViewLoaded(MRAIDView view) {
        if (invalidated) {
            return;
        }
        // Ignores callbacks from any view other than the current one.
        if (view == mraidView && null != mraidView) {
            // Clears the container so the banner replaces whatever it held.
            container.removeAllViews();
            container.addView(mraidView);
            listener.onBannerLoaded();
        }
    }

    @Override
    public void mraidViewExpand(MRAIDView view) {
        // not used by that controller
    }

    @Override
    public boolean mraidViewResize(MRAIDView view, int width, int height, int offsetX, int offsetY) {
        // not used by that controller
        return false;
    }

    @Override
    public void mraidViewClose(MRAIDView view) {
        if (invalidated) {
            return;
        }
        listener.onBannerClose();
    }

    // MRAIDNativeFeatureListener
    @Override
    public void mraidNativeFeatureCallTel(String url) {
        // not used by that controller
    }

    @Override
    public void mraidNativeFeatureCreateCalendarEvent(String event) {
        // not used by that controller
    }

    @Override
    public void mraidNativeFeaturePlayVideo(String url) {
        // not used by that controller
    }

    @Override
    public void mraidNativeFeatureOpenBrowser(String url) {
        if (invalidated) {
            return;
        }
        WebViewPopup.show(activity, url, null, null);
        if (!clickReported) {
            clickReported = true;
            // Impression URLs are passed together with the click URLs.
            listener.onBannerClicked(callbacks.clickUrls, callbacks.impressionUrls);
        }
    }

    @Override
    public void mraidNativeFeatureStorePicture(String url) {
        // not used by that controller
    }

    @Override
    public void mraidNativeFeatureSendSms(String url) {
        // not used by that controller
    }
}
