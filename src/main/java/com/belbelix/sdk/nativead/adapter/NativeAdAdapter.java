/*
 * Drives one server-delivered native ad from loading to display. It loads the ad's image
 * resources, optionally checks and caches a VAST video, renders the result into a NativeAdView,
 * and reports load, impression, click, close and video events to the NativeMediationListener.
 * Loading is a callback chain: loadResources starts resourceLoader, and onAllResourceLoaded builds
 * adData and calls mediaLoadListener.onResourcesLoaded. By default that runs setCallback, the VAST
 * loader, onVideoChecked, setMuted and finally play, which reports the ad as loaded. Once
 * invalidateAd sets the shared destroyed flag, guarded callbacks stop reporting, and renderAdView
 * does nothing until adData has been loaded.
 */
package com.belbelix.sdk.nativead.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Printer;
import android.view.View;

import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.Dumpable;
import com.belbelix.sdk.mediation.ImpressionOptions;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.Latency;
import com.belbelix.sdk.mediation.Latent;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.ViewImpressionTracker;
import com.belbelix.sdk.mediation.ViewImpressionTrackerManager;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.nativead.NativeAdView;
import com.belbelix.sdk.nativead.R;
import com.belbelix.sdk.nativead.mediation.NativeAdVastCacheLoader;
import com.belbelix.sdk.nativead.mediation.NativeAdVastLoader;
import com.belbelix.sdk.nativead.mediation.NativeMediationAdapter;
import com.belbelix.sdk.nativead.mediation.NativeMediationListener;
import com.belbelix.sdk.nativead.mediation.VideoAdController;
import com.belbelix.sdk.nativead.model.AdData;
import com.belbelix.sdk.nativead.vast.NativeVastPlayerView;
import com.belbelix.sdk.nativead.video.listener.MediaViewListener;
import com.belbelix.sdk.nativead.video.listener.VideoCacheListener;
import com.belbelix.sdk.nativeassets.mediation.NativeAdResourceLoader;
import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.network.parsers.Callbacks;
import com.belbelix.sdk.vast.EventManager;
import com.belbelix.sdk.vast.EventSubscriber;
import com.belbelix.sdk.vast.VastMediaLoadingEventSubscriber;
import com.belbelix.sdk.vast.domain.CacheStatus;
import com.belbelix.sdk.vast.domain.VastMediaModel;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VastPlayer;
import com.belbelix.sdk.vast.player.tracking.EventTracker;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The adapter is its own callback for each loader it starts, so the resource, VAST, cache and
 * media-view listener methods below are the steps of the load chain.
 */
public class NativeAdAdapter implements
        View.OnClickListener,
        Dumpable,
        Latent,
        ViewImpressionTracker.Listener,
        MediaViewListener,
        NativeAdVastLoader.LoadCallback,
        VideoCacheListener,
        NativeAdResourceLoader.Listener,
        NativeMediationAdapter,
        VideoAdController.VideoCheckCallback,
        VideoAdController {

    public final boolean videoAllowed;
    @NonNull
    public final Callbacks callbacks;
    @NonNull
    public final NativeAdResourceLoader resourceLoader;
    @NonNull
    public final Latency.Builder latencyBuilder;
    @NonNull
    public final NativeAdVastCacheLoader vastCacheLoader;
    @NonNull
    public final Context context;
    @NonNull
    public final MediationLogger logger;
    @NonNull
    public final NativeMediationListener listener;
    @NonNull
    public final ViewImpressionTrackerManager impressionTrackerManager;
    @NonNull
    public final MediaViewRegistry mediaViewRegistry;
    @NonNull
    public final NativeAdData nativeAdData;
    @NonNull
    public final NativeAdVastLoader vastLoader;
    /**
     * Receives onResourcesLoaded and onVideoChecked. When the constructor gets no callback this is
     * the adapter itself, so the default chain continues into setCallback and setMuted.
     */
    @NonNull
    public final VideoAdController.VideoCheckCallback mediaLoadListener;
    /**
     * Null until onAllResourceLoaded runs. It is later replaced by onLoaded2, setAdData and
     * clearVideo as VAST and cache results arrive.
     */
    @Nullable
    public AdData adData;
    /**
     * Set by setMuted to true when a media model exists and cleared again by clearVideo when
     * caching fails; isPlaying returns it.
     */
    public boolean videoAvailable;
    /**
     * Never reset once true. Guarded callbacks return early, so nothing is reported for a
     * torn-down ad.
     */
    public boolean destroyed;
    /**
     * Cache-event subscription made by setMuted; invalidateAd unsubscribes it.
     */
    @Nullable
    public EventSubscriber eventSubscriber;

    public NativeAdAdapter(
            @NonNull Context context,
            @Nullable NativeAdData nativeAdData,
            @NonNull Callbacks callbacks,
            boolean useVideo,
            @Nullable VideoAdController.VideoCheckCallback mediaLoadListener,
            @NonNull NativeMediationListener listener,
            @NonNull MediationLogger logger
    ) throws InvalidConfigurationException {
        this(
                context,
                nativeAdData,
                callbacks,
                useVideo,
                new NativeAdResourceLoader(context),
                new NativeAdVastCacheLoader(context),
                new Latency.Builder(),
                mediaLoadListener,
                listener,
                logger
        );
    }

    @VisibleForTesting
    public NativeAdAdapter(
            @NonNull Context context,
            @Nullable NativeAdData nativeAdData,
            @NonNull Callbacks callbacks,
            boolean videoAllowed,
            @NonNull NativeAdResourceLoader resourceLoader,
            @NonNull NativeAdVastCacheLoader vastCacheLoader,
            @NonNull Latency.Builder latencyBuilder,
            @Nullable VideoAdController.VideoCheckCallback mediaLoadListener,
            @NonNull NativeMediationListener listener,
            @NonNull MediationLogger logger
    ) throws InvalidConfigurationException {
        // Null native data is rejected here, so every other method may read nativeAdData without a
        // check.
        if (nativeAdData == null) {
            throw new InvalidConfigurationException("Received wrong data for server native controller");
        }

        this.videoAllowed = videoAllowed;
        this.context = context;
        this.listener = listener;
        this.logger = logger;
        this.mediaLoadListener = mediaLoadListener == null ? this : mediaLoadListener;

        this.nativeAdData = nativeAdData;
        this.callbacks = callbacks;

        this.resourceLoader = resourceLoader;

        this.latencyBuilder = latencyBuilder;
        this.vastCacheLoader = vastCacheLoader;
        this.vastLoader = new NativeAdVastLoader(context);
        this.impressionTrackerManager = new ViewImpressionTrackerManager();
        this.mediaViewRegistry = new MediaViewRegistry();
    }

    @UiThread
    @Override
    public void onActivityDestroyed() {
        this.invalidateAd();
    }

    @UiThread
    @Override
    public void onActivityPaused() {
        // do nothing
    }

    @UiThread
    @Override
    public void onActivityResumed() {
        // do nothing
    }

    @UiThread
    @Override
    public void loadAd() {
        this.loadResources(mediaLoadListener);
    }

    @Override
    public void interruptLoadAd() {
        if (destroyed) {
            return;
        }
        // The ad is torn down before the failure is reported, so guarded callbacks that arrive
        // afterwards return early.
        invalidateAd();
        listener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @UiThread
    @Override
    public void renderAdView(
            @NonNull NativeAdView adView,
            @NonNull VisibilityChecker visibilityChecker,
            @NonNull ImpressionOptions impressionOptions
    ) {
        if (adData == null) {
            logger.error("[Belbelix] nativeAd is not available for showing");
            return;
        }
        // coreAdData is the plain asset data handed to the view, while the VAST model comes from
        // the wrapping AdData.
        final NativeAdData.AdData adData = this.adData.coreAdData;
        final VastModel vastModel = this.adData.getVastModel();
        // Drops a media layout left by an earlier render into the same view, found by its fixed
        // id, so layouts do not stack up.
        removeMediaView(adView);
        NativeMediaLayout mediaLayout = null;
        // A video layout is built only if video is allowed, the view offers a media container and
        // a VAST model exists. Otherwise mediaLayout stays null and the view renders without
        // video.
        if (videoAllowed && adView.getMediaContainerView() != null && vastModel != null) {
            mediaLayout = new NativeMediaLayout.MediaLayoutBuilder()
                    .setListener2(this)
                    .setVastPlayerViewBuilder(new NativeVastPlayerView.NativeVastPlayerViewBuilder()
                            .setVastPlayer(VastPlayer.buildDefault(context))
                            .setTracker(EventTracker.buildDefault(vastModel))
                            .setVastModel(vastModel))
                    .build(adView.getContext());

            if (mediaLayout == null) {
                logger.error("[Belbelix] nativeAd was unable to construct MediaLayout");
            } else {
                // Registering the layout lets clear() and invalidateAd release its player later.
                mediaViewRegistry.register(mediaLayout, this);
                // The image is the fallback the layout shows if the player reports an error.
                // Clicks on it go to onClick, like the other clickable views.
                mediaLayout.setImage(adData.image != null ? adData.image.drawable : null, this);
            }
        }
        adView.renderAdData(adData, null, mediaLayout);

        // Passes this adapter as the tracker's listener, so recordImpression reports the
        // impression. A false return is only logged.
        if (!impressionTrackerManager.add(adView, this, impressionOptions, visibilityChecker)) {
            logger.error("[Belbelix] nativeAd was unable to track impression");
        }

        setClickListeners(adView.getClickableViews());
    }

    @Override
    public void invalidateAd() {
        // Set first so that callbacks triggered by the teardown below already see the ad as
        // destroyed.
        destroyed = true;
        resourceLoader.release();
        EventManager.getInstance().unsubscribe(eventSubscriber);
        clear();
    }

    @Override
    public void clear() {
        // Unlike invalidateAd, clear() leaves destroyed false and the resource loader and
        // subscription untouched.
        impressionTrackerManager.clear();
        mediaViewRegistry.releaseAll();
    }

    @Override
    public void recordImpression(@NonNull View view) {
        if (destroyed) {
            return;
        }
        // Reports the same impression URLs as notifyBannerShown. The view tracker and the video
        // start are two separate routes to onBannerShow.
        listener.onBannerShow(callbacks.impressionUrls);
    }

    private void setClickListeners(@NonNull Collection<View> clickableViews) {
        for (View clickableView : clickableViews) {
            clickableView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (destroyed) {
            return;
        }
        // Click and impression URLs are both handed over before the destination URL is opened.
        listener.onBannerClicked(callbacks.clickUrls, callbacks.impressionUrls);
        nativeAdData.openDestinationUrl(context);
    }

    @Override
    public void onClose() {
        if (destroyed) {
            return;
        }
        listener.onBannerClose();
    }

    @Override
    public void dump(@NonNull Printer printer, @NonNull String prefix) {
        // The identity hash, printed in hex (255 gives "ff"), tags the dump line with this
        // instance.
        final int hashCode = System.identityHashCode(this);
        printer.println(prefix + "BelbelixNativeAdapter (" + toString() + ") {" + Integer.toHexString(hashCode) + "}");
        impressionTrackerManager.dump(printer, prefix);
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString() + "; isDestroyed:" + destroyed + "; " +
                "isVideoAllowed:" + videoAllowed + "; isVideoAvailable:" + videoAvailable;
    }

    @Nullable
    @Override
    public Latency getLatency() {
        // Builds a new Latency from what the builder has measured so far, on each call.
        return latencyBuilder.build();
    }

    /**
     * Entry point of the load chain. The CDN measure started here is stopped by
     * onAllResourceLoaded or onFailedToLoad.
     */
    @UiThread
    public void loadResources(@NonNull VideoCheckCallback videoCheckCallback) {
        if (destroyed) {
            return;
        }
        listener.onStartLoad();
        latencyBuilder.startCdnMeasure();
        resourceLoader.load(nativeAdData.adData, this);
    }

    @Override
    public void setCallback(@NonNull VideoCheckCallback videoCheckCallback) {
        // Video is checked only when the ad has VAST markup. The passed callback receives only the
        // negative answer; a VAST load answers through onLoaded2 or onFailed2 to
        // mediaLoadListener.
        if (adData != null && adData.vastTag != null && !TextUtils.isEmpty(adData.vastTag.xml)) {
            vastLoader.load(adData, this);
        } else {
            videoCheckCallback.onVideoChecked(false, this);
        }
    }

    @Override
    public boolean isMuted() {
        return videoAllowed;
    }

    @Override
    public void play() {
        if (destroyed) {
            return;
        }
        // Final step of the load chain: the ad counts as loaded whether or not video turned out to
        // be available.
        listener.onBannerLoaded();
    }

    @Override
    public boolean isPlaying() {
        return videoAvailable;
    }

    @Override
    public void setMuted(boolean useVideo) {
        // Here useVideo is the check result. Video becomes available only if it is true, video is
        // allowed and the loaded data carries a media model.
        VastMediaModel mediaModel = null;

        if (useVideo && videoAllowed && adData != null) {
            mediaModel = adData.getMediaModel();
        }
        if (mediaModel != null) {
            videoAvailable = true;
            // The listener captures the current adData, so the cache result is written onto that
            // snapshot.
            eventSubscriber = createEventSubscriber(mediaModel, new VastLoadingListener(adData, this));
            // When the media model needs no subscriber, nothing is cached or subscribed, yet
            // videoAvailable stays true.
            if (eventSubscriber != null) {
                vastCacheLoader.load(mediaModel);
                EventManager.getInstance().subscribe(eventSubscriber, VastMediaLoadingEventSubscriber.getEventActions());
            }
        } else {
            videoAvailable = false;
        }
    }

    @Override
    public void onAllResourceLoaded(@NonNull NativeAdData.AdData coreAdData) {
        latencyBuilder.stopCdnMeasure();
        // Wraps the loaded assets in an AdData, which later VAST and cache steps replace with
        // updated copies.
        adData = new AdData.AdDataBuilder(coreAdData).build();
        mediaLoadListener.onResourcesLoaded(this);
    }

    @Override
    public void onFailedToLoad(@NonNull IOException exception) {
        if (destroyed) {
            return;
        }
        latencyBuilder.stopCdnMeasure();
        logger.error("[Belbelix] failed to load images", exception);
        listener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void notifyBannerShown() {
        if (destroyed) {
            return;
        }
        listener.onBannerShow(callbacks.impressionUrls);
    }

    @Override
    public void onResourcesLoaded(@NonNull VideoAdController controller) {
        if (destroyed) {
            return;
        }
        // With video disallowed, the VAST check is skipped and the ad is reported loaded at once.
        if (videoAllowed) {
            setCallback(this);
        } else {
            listener.onBannerLoaded();
        }
    }

    @Override
    public void notifyVideoComplete() {
        if (destroyed) {
            return;
        }
        listener.onVideoComplete();
    }

    @Override
    public void onVideoChecked(boolean availability, @NonNull VideoAdController controller) {
        if (destroyed) {
            return;
        }
        // Availability decides the video setup first, then play() reports the ad as loaded.
        setMuted(availability);
        play();
    }

    @Override
    public void setAdData(@NonNull AdData data) {
        adData = data;
    }

    @Override
    public void clearVideo(@NonNull AdData data) {
        // Keeps the AdData carrying the ERROR cache status while marking video unavailable.
        adData = data;
        videoAvailable = false;
    }

    @Override
    public void onLoaded2(@NonNull AdData data) {
        adData = data;
        // Video counts as available only if the parsed VAST yielded a media model.
        if (adData.getMediaModel() != null) {
            mediaLoadListener.onVideoChecked(true, this);
        } else {
            mediaLoadListener.onVideoChecked(false, this);
        }
    }

    @Override
    public void onFailed2(@NonNull IOException cause) {
        // A failed VAST load is reported as no video rather than as a load failure, so the ad can
        // still load without video.
        mediaLoadListener.onVideoChecked(false, this);
    }

    @Nullable
    public static EventSubscriber createEventSubscriber(@NonNull VastMediaModel vastModel, @NonNull VastLoadingListener listener) {
        // Returns null when the media model needs no cache-event subscriber. The subscriber is
        // tied to the model's mediaUrl.
        if (vastModel.isVastEventSubscriberRequired()) {
            final VastMediaLoadingEventSubscriber eventSubscriber = new VastMediaLoadingEventSubscriber(vastModel.mediaUrl);
            eventSubscriber.setListener(listener);
            return eventSubscriber;
        }
        return null;
    }

    public static void removeMediaView(@NonNull NativeAdView adView) {
        // The id is the one MediaLayoutBuilder.build assigns, so this finds a layout made by an
        // earlier renderAdView. The cast treats any view with that id as a NativeMediaLayout.
        final NativeMediaLayout existingMediaView = (NativeMediaLayout) adView.findViewById(R.id.avo_nativead_media_view);
        if (existingMediaView != null) {
            // The layout is released before it is detached, so the old player stops reporting to
            // its listener.
            existingMediaView.release();
            existingMediaView.removeAllViews();
            adView.removeView(existingMediaView);
        }
    }

    @Override
    public int getUniqueId() {
        return 3;
    }

    /**
     * Turns cache events into AdData updates. On success the VAST media gets a LOADED status with
     * the cached file path; on error it gets an ERROR status and video is cleared.
     */
    private static class VastLoadingListener implements VastMediaLoadingEventSubscriber.Listener {

        @NonNull
        public final AdData adData;
        @NonNull
        public final VideoCacheListener listener;

        public VastLoadingListener(@NonNull AdData adData, @NonNull VideoCacheListener listener) {
            this.adData = adData;
            this.listener = listener;
        }

        @Override
        public void onLoaded(@NonNull final String url, @NonNull final String path) {
            final CacheStatus cacheStatus = new CacheStatus(CacheStatus.Status.LOADED, path);
            listener.setAdData(buildCachedAdData(cacheStatus));
        }

        @Override
        public void onError(@NonNull String url, @Nullable String error) {
            final CacheStatus cacheStatus = new CacheStatus(CacheStatus.Status.ERROR);
            listener.clearVideo(buildCachedAdData(cacheStatus));
        }

        @NonNull
        private AdData buildCachedAdData(@NonNull final CacheStatus cacheStatus) {
            // Copies the captured AdData and, through nested setters, changes only the cache
            // status of its VAST media model.
            return adData
                    .newBuilder()
                    .updateVastTag(new NativeAdData.Setter<AdData.AdVastTag.AdVastTagBuilder>() {
                        @Override
                        public AdData.AdVastTag.AdVastTagBuilder set(@NonNull final AdData.AdVastTag.AdVastTagBuilder builder) {
                            return builder
                                    .updateVastModel(new VastModel.Setter<VastModel.Builder>() {
                                        @Override
                                        public VastModel.Builder set(@NonNull final VastModel.Builder builder) {
                                            return builder.setVastMediaModel(new VastModel.Setter<VastMediaModel.Builder>() {
                                                @Override
                                                public VastMediaModel.Builder set(@NonNull final VastMediaModel.Builder builder) {
                                                    return builder.setCacheStatus(cacheStatus);
                                                }
                                            });
                                        }
                                    });
                        }
                    })
                    .build();
        }
    }

    /**
     * Keeps each rendered media layout so that releaseAll can release their players. Registering
     * the same layout twice just replaces its entry.
     */
    private static class MediaViewRegistry {
        @NonNull
        @VisibleForTesting
        public final Map<NativeMediaLayout, MediaViewListener> views = new HashMap<>();

        public void register(@NonNull NativeMediaLayout nativeMediaLayout, @NonNull MediaViewListener listener) {
            views.put(nativeMediaLayout, listener);
        }

        public void releaseAll() {
            for (NativeMediaLayout view : views.keySet()) {
                view.release();
            }
            // Clearing after the releases means a second releaseAll finds nothing.
            views.clear();
        }
    }
}
