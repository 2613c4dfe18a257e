/*
 * Serves one native ad response as a mediation adapter. loadAd hands the ad data to a resource
 * loader, and the loader's success or failure becomes onBannerLoaded or onFailedToLoad on the
 * mediation listener, with CDN latency measured in between. After loading, it binds publisher
 * views: an impression tracker that reports shows, and click listeners that report clicks and open
 * the destination. The invalidated flag is set by invalidateAd, by activity destruction and by
 * interruptLoadAd. It turns loads, resource results and reports into no-ops, and nothing here
 * resets it.
 */
package com.belbelix.sdk.nativeassets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.View;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.internal.listeners.OpenUrlClickListener;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.Latency;
import com.belbelix.sdk.mediation.Latent;
import com.belbelix.sdk.mediation.StandaloneVisibilityChecker;
import com.belbelix.sdk.mediation.ViewImpressionTracker;
import com.belbelix.sdk.mediation.ViewImpressionTrackerManager;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.nativeassets.mediation.NativeAdResourceLoader;
import com.belbelix.sdk.nativeassets.mediation.NativeAdResourceLoaderOptions;
import com.belbelix.sdk.nativeassets.model.AdChoice;
import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.nativeassets.model.NativeAssets;
import com.belbelix.sdk.network.parsers.Callbacks;

import java.io.IOException;
import java.util.Collection;

public class NativeAssetsAdLoadTask implements View.OnClickListener,
        Latent,
        ViewImpressionTracker.Listener,
        NativeAssetsMediationAdapter,
        NativeAdResourceLoader.Listener {

    //region Members
    @SuppressWarnings("NullableProblems")
    @NonNull
    public NativeAdData nativeAdData;

    /**
     * CDN timing is started in loadAd and stopped on either loader result; getLatency builds from
     * it.
     */
    @NonNull
    public final Latency.Builder latencyBuilder;

    /**
     * This checker is passed to the impression tracker each time a view is registered.
     */
    @NonNull
    public final VisibilityChecker visibilityChecker;

    /**
     * Holds the impression and click URL lists sent with show and click reports.
     */
    @NonNull
    public final Callbacks callbacks;

    @NonNull
    public final NativeAdResourceLoaderOptions loaderOptions;

    /**
     * Released on invalidation; a released loader is not used again because loadAd checks the flag
     * first.
     */
    @NonNull
    public final NativeAdResourceLoader resourceLoader;

    @NonNull
    public final Context context;

    /**
     * Supplies the impression options used when tracking a view.
     */
    @NonNull
    public final AdUnitStorage adUnitStorage;

    @NonNull
    public final ViewImpressionTrackerManager impressionTrackerManager;

    @NonNull
    public final NativeAssetsMediationListener listener;

    public boolean invalidated;
    //endregion

    //region Constructor
    public NativeAssetsAdLoadTask(@NonNull Context context,
                           @NonNull NativeAdData nativeAdData,
                           @NonNull Callbacks callbacks,
                           @NonNull AdUnitStorage adUnitStorage,
                           @NonNull NativeAdResourceLoaderOptions loaderOptions,
                           @NonNull NativeAssetsMediationListener listener,
                           @NonNull ViewImpressionTrackerManager impressionTrackerManager) {

        // The production path creates a fresh resource loader, latency builder and standalone
        // visibility checker. Note that adUnitStorage sits at a different argument position in the
        // two constructors.
        this(context,
                nativeAdData,
                callbacks,
                loaderOptions,
                new NativeAdResourceLoader(context),
                new Latency.Builder(),
                new StandaloneVisibilityChecker(),
                adUnitStorage,
                listener,
                impressionTrackerManager);
    }

    @VisibleForTesting
    public NativeAssetsAdLoadTask(@NonNull Context context,
                           @NonNull NativeAdData nativeAdData,
                           @NonNull Callbacks callbacks,
                           @NonNull NativeAdResourceLoaderOptions loaderOptions,
                           @NonNull NativeAdResourceLoader resourceLoader,
                           @NonNull Latency.Builder latencyBuilder,
                           @NonNull VisibilityChecker visibilityChecker,
                           @NonNull AdUnitStorage adUnitStorage,
                           @NonNull NativeAssetsMediationListener listener,
                           @NonNull ViewImpressionTrackerManager impressionTrackerManager) {

        this.context = context;
        this.nativeAdData = nativeAdData;
        this.loaderOptions = loaderOptions;
        this.resourceLoader = resourceLoader;
        this.latencyBuilder = latencyBuilder;
        this.visibilityChecker = visibilityChecker;
        this.adUnitStorage = adUnitStorage;
        this.callbacks = callbacks;
        this.listener = listener;
        this.impressionTrackerManager = impressionTrackerManager;
    }
    //endregion

    //region Activity lifecycle overrides
    @Override
    public void onActivityDestroyed() {
        invalidateAd();
    }

    @Override
    public void onActivityPaused() {
        //no-op
    }

    @Override
    public void onActivityResumed() {
        //no-op
    }
    //endregion

    //region MediationAdapter overrides
    @Override
    public void loadAd() {
        if (invalidated) {
            return;
        }

        // The listener is notified before CDN timing starts.
        listener.onStartLoad();
        latencyBuilder.startCdnMeasure();

        // The loader receives a value rebuilt through NativeAdData.AdData.Builder, not the field
        // itself; it answers through onAllResourceLoaded or onFailedToLoad on this object.
        resourceLoader.load(new NativeAdData.AdData.Builder(nativeAdData.adData).build(), loaderOptions, this);
    }

    @Override
    public void interruptLoadAd() {
        // This guard means only an interrupt on a still-valid task reports ERROR; a second
        // interrupt, or one after activity destruction, reports nothing.
        if (invalidated) {
            return;
        }

        invalidateAd();
        listener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void invalidateAd() {
        // This sets the flag, clears impression trackers and releases the loader, with no listener
        // event.
        invalidated = true;
        unregisterViews();
        resourceLoader.release();
    }
    //endregion

    //region NativeAdResourceLoader.Listener overrides
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onAllResourceLoaded(@NonNull NativeAdData.AdData adData) {
        // A loader result that arrives after invalidation is dropped, so the listener hears
        // nothing more from this task.
        if (invalidated) {
            return;
        }

        latencyBuilder.stopCdnMeasure();

        // The full ad data is rebuilt with the loaded resources; the builder's result is
        // null-checked below.
        final NativeAdData updatedAdData = nativeAdData.newBuilder().setAdData(adData).build();

        if (updatedAdData == null) {
            Logger.error("[Belbelix] fail to load resources");
            listener.onFailedToLoad(AdapterStatus.ERROR);
        } else {
            // The field is replaced so getNativeAssets and registerAdChoiceViewForClick see the
            // loaded resources.
            nativeAdData = updatedAdData;
            listener.onBannerLoaded();
        }
    }

    @Override
    public void onFailedToLoad(@NonNull IOException exception) {
        if (invalidated) {
            return;
        }

        // Timing is also stopped on failure, so the latency covers failed CDN fetches.
        latencyBuilder.stopCdnMeasure();
        Logger.error("[Belbelix] fail to load resources");

        listener.onFailedToLoad(AdapterStatus.ERROR);
    }
    //endregion

    //region NativeAssetsMediationAdapter overrides
    @Override
    public void registerViewForImpression(@NonNull View view) {
        // Impression options come from the ad unit's storage; when the tracker fires,
        // recordImpression routes to reportBannerShow.
        impressionTrackerManager.add(view, this, adUnitStorage.getImpressionOptions(), visibilityChecker);
    }

    @Override
    public void registerViewsForClick(@NonNull Collection<View> views) {
        for (View view : views) {
            // Each view gets this task as its listener, replacing any listener it had before.
            view.setOnClickListener(this);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void registerAdChoiceViewForClick(@NonNull View adChoiceView) {
        final AdChoice adChoice = nativeAdData.getAdChoice();
        // Without ad choice data, the view is left without a click listener.
        if (adChoice == null) {
            return;
        }

        adChoiceView.setOnClickListener(new OpenUrlClickListener(adChoice.getClickUrl()));
    }

    @Override
    public void unregisterViews() {
        // clear() is called on the whole manager. Click listeners attached by
        // registerViewsForClick are not touched here.
        impressionTrackerManager.clear();
    }
    //endregion

    //region Reporting
    public void reportBannerShow() {
        if (invalidated) {
            return;
        }

        // The show report carries only the impression URL list.
        listener.onBannerShow(callbacks.impressionUrls);
    }

    public void reportBannerClick() {
        if (invalidated) {
            return;
        }

        // The click is reported with both URL lists, then the destination is opened using the
        // task's context.
        listener.onBannerClicked(callbacks.clickUrls, callbacks.impressionUrls);
        nativeAdData.openDestinationUrl(context);
    }

    @Nullable
    @Override
    public NativeAssets getNativeAssets() {
        // Before a successful load this is the data passed to the constructor; afterwards it is
        // the rebuilt data that includes the resources.
        return nativeAdData;
    }
    //endregion

    //region ViewImpressionTracker.Listener overrides
    @Override
    public void recordImpression(@NonNull View view) {
        // The view argument is not used; every impression takes the same reporting path.
        reportBannerShow();
    }
    //endregion

    //region View.OnClickListener overrides
    @Override
    public void onClick(@NonNull View v) {
        reportBannerClick();
    }
    //endregion

    //region Latent overrides
    @Nullable
    @Override
    public Latency getLatency() {
        // A new Latency is built from the builder on each call.
        return latencyBuilder.build();
    }
    //endregion
}
