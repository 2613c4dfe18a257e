package com.belbelix.sdk.nativead.recyclerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Printer;
import android.view.View;
import android.view.ViewGroup;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.InFeedAdPoolSettings;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.nativead.FullscreenNativeAdView;
import com.belbelix.sdk.nativead.NativeAd;
import com.belbelix.sdk.nativead.NativeAdConfig;
import com.belbelix.sdk.nativead.NativeAdImpl;
import com.belbelix.sdk.nativead.NativeAdView;
import com.belbelix.sdk.nativead.StreamAdSource;
import com.belbelix.sdk.nativead.json2view.DynamicNativeAdView;
import com.belbelix.sdk.nativead.listeners.StreamNativeAdCallback;
import com.belbelix.sdk.nativead.mediation.NativeMediationAdapterRegistry;
import com.belbelix.sdk.network.HandshakeCall;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.network.ServerException;
import com.belbelix.sdk.network.StreamAdSettingsLoadable;
import com.belbelix.sdk.network.http.HttpClient;

import java.io.IOException;
import java.util.List;

/**
 * The {@link StreamAdRecyclerAdapter} class is a {@link RecyclerView.Adapter} that incorporates native ads into a {@link RecyclerView#getAdapter()}.
 * Basic steps of using {@link StreamAdRecyclerAdapter} in Recycler:
 * <ol>
 * <li>Create a regular {@link RecyclerView.Adapter} for your {@link RecyclerView}</li>
 * <li>Create a {@link StreamAdRecyclerAdapter}</li>
 * <li>Set the {@link StreamAdRecyclerAdapter} as the Recycler's adapter (instead of the normal {@link RecyclerView.Adapter}).</li>
 * <li>Call {@link #loadAd()} to start loading ads.</li>
 * </ol>
 */
@Keep
public class StreamAdRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Loader.Callback {

    /**
     * Ad view types are ad uniqueId + BASE_AD_TYPE, and onCreateViewHolder treats only -99..-90 as
     * ad types, so uniqueId 3 gives -96. A uniqueId outside 0..9 falls through to the wrapped
     * adapter, and a wrapped view type inside -99..-90 would be built as an ad view.
     */
    public static final int BASE_AD_TYPE = -99;

    /**
     * Main-looper handler used to defer ad placement updates to a later pass of the UI thread.
     */
    public static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    @NonNull
    public final RecyclerView.Adapter wrappedAdapter;
    @NonNull
    public final StreamAdSource adSource;
    @NonNull
    public final StreamAdPlacements placedAds;
    @NonNull
    public final DataUpdateDispatcher updateDispatcher;
    @NonNull
    public final ViewPositionTracker viewPositionTracker;
    @Nullable
    public final NativeAdView.Attributes adViewAttributes;
    @NonNull
    public final NativeAdView.Builder adViewBuilder;
    @Nullable
    public StreamNativeAdCallback adEventCallback;

    @NonNull
    public final Loader.Loadable loadable;
    @Nullable
    public Loader loader;


    /**
     * Constructor.
     * In order to start loading ads, {@link #loadAd()} should be invoked after the {@link StreamAdRecyclerAdapter} instance has been constructed.
     *
     * @param context       The {@link Context} used to load ads.
     * @param wrappedAdapter     The original {@link RecyclerView.Adapter}
     * @param adUnitId      The adUnit id for which ads are to be loaded.
     * @param adViewBuilder view builder
     * @param adViewAttributes  view attributes
     * @param adEventCallback   event callback
     * @param adConfig      native ad config
     */
    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    @UiThread
    public StreamAdRecyclerAdapter(@NonNull Context context,
                                   @NonNull RecyclerView.Adapter wrappedAdapter,
                                   @NonNull String adUnitId,
                                   @NonNull NativeAdView.Builder adViewBuilder,
                                   @Nullable NativeAdView.Attributes adViewAttributes,
                                   @Nullable StreamNativeAdCallback adEventCallback,
                                   @Nullable NativeAdConfig adConfig) {
        // Wires the production position resolver, ad source and settings loadable. Nothing is
        // requested until loadAd() is called.
        this(wrappedAdapter,
                new StreamAdPositionResolver(AdUnitStorage.getInstance(adUnitId, AdType.NATIVE)),
                StreamAdSource.getInstance(context, adUnitId),
                new StreamAdSettingsLoadable(context,
                        AdUnitStorage.getInstance(adUnitId, AdType.NATIVE),
                        new HandshakeCall(
                                adUnitId,
                                NativeMediationAdapterRegistry.getAvailableAdapters(),
                                AdType.NATIVE,
                                AdUnitStorage.getInstance(adUnitId, AdType.NATIVE),
                                new HttpClient())),
                adViewBuilder,
                adViewAttributes,
                adEventCallback,
                adConfig
        );
    }

    @UiThread
    @VisibleForTesting
    public StreamAdRecyclerAdapter(@NonNull RecyclerView.Adapter wrappedAdapter,
                            @NonNull StreamAdPositionResolver positionResolver,
                            @NonNull StreamAdSource adSource,
                            @NonNull Loader.Loadable loadable,
                            @NonNull NativeAdView.Builder adViewBuilder,
                            @Nullable NativeAdView.Attributes adViewAttributes,
                            @Nullable StreamNativeAdCallback adEventCallback,
                            @Nullable NativeAdConfig adConfig) {
        this.wrappedAdapter = wrappedAdapter;

        // Identity comparison: only the exact DynamicNativeAdView.BUILDER instance enables the
        // dynamic template. The ad source is configured before the placements that read from it
        // are created.
        adSource.setDynamicTemplate(adViewBuilder == DynamicNativeAdView.BUILDER);
        adSource.setNativeAdConfig(adConfig);
        this.adSource = adSource;
        placedAds = new StreamAdPlacements(adSource, positionResolver);

        updateDispatcher = new DataUpdateDispatcher();
        viewPositionTracker = new ViewPositionTracker(updateDispatcher);
        this.adViewAttributes = adViewAttributes;
        this.adViewBuilder = adViewBuilder;
        this.adEventCallback = adEventCallback;
        this.loadable = loadable;


        // The dispatcher must observe the wrapped adapter before its count is read, so that later
        // changes keep the placements' base count in step.
        this.wrappedAdapter.registerAdapterDataObserver(updateDispatcher);
        // Goes through the internal setter so the wrapped adapter's own flag is read, not written.
        setHasStableIdsInternal(this.wrappedAdapter.hasStableIds());
        placedAds.setBaseItemCount(this.wrappedAdapter.getItemCount());

    }

    /**
     * Ad views are recycled between ads, so listeners from a previously rendered ad are stripped
     * from the whole view tree, depth first, before the next ad is rendered into it.
     */
    public static void clearClickListeners(@NonNull ViewGroup viewGroup) {
        clearClickListener(viewGroup);

        for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
            final View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                clearClickListeners((ViewGroup) child);
            } else if (child != null) {
                clearClickListener(child);
            }
        }
    }

    public static void clearClickListener(@NonNull View view) {
        view.setOnClickListener(null);
        view.setClickable(false);
    }

    /**
     * Calling this method will start loading new ad
     */
    @RequiresPermission("android.permission.INTERNET")
    @UiThread
    public void loadAd() {
        // First fetches the ad unit settings. onLoadCompleted then starts the actual ad load, and
        // onLoadError reports the failure.
        getLoader().startLoading(loadable, this);
    }

    /**
     * Calling this method will decommission this {@link StreamAdRecyclerAdapter} and free all
     * resources held. We also recommend disconnecting the {@link RecyclerView}.setAdapter()
     * so it no longer points to this {@link StreamAdRecyclerAdapter} instance.
     */
    @UiThread
    public void destroy() {
        // After release the loader is dropped, so a later loadAd() builds a fresh one through
        // getLoader().
        if (loader != null) {
            loader.release();
            loader = null;
        }
        // Stops forwarding wrapped adapter changes, so this adapter no longer reacts to the
        // original data.
        wrappedAdapter.unregisterAdapterDataObserver(updateDispatcher);
        placedAds.releaseAll();
    }

    /**
     * Dumps the current state of this {@link StreamAdRecyclerAdapter}. Use this method for debug purposes only.
     */
    public void dump() {
        dump(new LogPrinter(), "  ");
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The tracker is attached first so visible-range updates are available before the wrapped
        // adapter sees the RecyclerView.
        viewPositionTracker.attach(recyclerView);
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        viewPositionTracker.detach();
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // Count of wrapped items plus placed ads, as kept by the placements.
        return placedAds.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Accepts exactly the ten ad view types produced by getItemViewType.
        if (viewType >= BASE_AD_TYPE && viewType <= BASE_AD_TYPE + 9) {
            NativeAdView adView = adViewBuilder.createAdView(parent.getContext(), parent);
            if (adViewAttributes != null) {
                adView.setAttributes(adViewAttributes);
            }

            // The placeholder type marks ad holders so the lifecycle callbacks below never pass
            // them to the wrapped adapter.
            return new PlaceholderViewHolder(adView);
        }

        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final NativeAd ad = placedAds.getAdAt(position);
        if (ad != null) {
            // The cast relies on getItemViewType having reported an ad type for this same
            // position, so the holder came from the ad branch of onCreateViewHolder.
            NativeAdView adView = (NativeAdView) holder.itemView;
            clearClickListeners(adView);
            ad.renderAdView(adView);
        } else {
            // Maps the adjusted position back to the wrapped adapter's position.
            wrappedAdapter.onBindViewHolder(holder, placedAds.toAdIndex(position));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (placedAds.hasAdAt(position)) {
            // Ads are rebound in full; payloads are ignored for them.
            onBindViewHolder(holder, position);
        } else {
            wrappedAdapter.onBindViewHolder(holder, placedAds.toAdIndex(position), payloads);
        }
    }

    @Override
    public int getItemViewType(int position) {
        NativeAdImpl adImpl = placedAds.getAdAt(position);
        if (adImpl != null) {
            // Each ad's uniqueId gets its own view type, so holders are only reused between ads
            // with the same id.
            return adImpl.uniqueId + BASE_AD_TYPE;
        }
        return wrappedAdapter.getItemViewType(placedAds.toAdIndex(position));
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        setHasStableIdsInternal(hasStableIds);
        // RecyclerView.Adapter refuses to change stable ids while observers are registered, so the
        // dispatcher is unregistered around the call and then restored.
        wrappedAdapter.unregisterAdapterDataObserver(updateDispatcher);
        wrappedAdapter.setHasStableIds(hasStableIds);
        wrappedAdapter.registerAdapterDataObserver(updateDispatcher);
    }

    @Override
    public long getItemId(int position) {
        // Ads also return NO_ID in this case, so ids are either stable for every row or for none.
        if (!wrappedAdapter.hasStableIds()) {
            // Only return stable IDs if it's actually enabled in the wrapped adapter.
            return RecyclerView.NO_ID;
        }

        NativeAdImpl adImpl = placedAds.getAdAt(position);
        if (adImpl != null) {
            // If it's an ad, use a negative ID based on its identity hash.
            return -System.identityHashCode(adImpl);
        }
        return wrappedAdapter.getItemId(placedAds.toAdIndex(position));
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        // Ad holders get the base behaviour, and every other holder belongs to the wrapped
        // adapter.
        if (holder instanceof PlaceholderViewHolder) {
            return super.onFailedToRecycleView(holder);
        }
        return wrappedAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof PlaceholderViewHolder) {
            super.onViewAttachedToWindow(holder);
        } else {
            wrappedAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof PlaceholderViewHolder) {
            super.onViewDetachedFromWindow(holder);
        } else {
            wrappedAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof PlaceholderViewHolder) {
            super.onViewRecycled(holder);
        } else {
            wrappedAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
        // The cast holds for both public construction paths, which pass a
        // StreamAdSettingsLoadable. Without settings, the ad source keeps its current TTL and
        // capacity.
        InFeedAdPoolSettings settings = ((StreamAdSettingsLoadable) loadable).getInFeedAdPoolSettings();
        if (settings != null) {
            adSource.setSettings(settings.adUnitTtlMillis, settings.capacity);
        }
        // The dispatcher is passed as the ads-available listener, so new ads arrive through
        // onAdsAvailable.
        adSource.loadAd(adEventCallback, updateDispatcher);
    }

    /**
     * A cancelled settings load is silently ignored. No failure is reported to the callback.
     */
    @Override
    public void onLoadCanceled(@NonNull Loader.Loadable loadable) {

    }

    @Override
    public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException e) {
        // Server errors are logged by message only. Other I/O errors also log the stack trace.
        if (e instanceof ServerException) {
            Logger.error(e.getMessage());
        } else {
            Logger.error(e.getMessage(), e);
        }

        if (adEventCallback != null) {
            adEventCallback.onStreamAdLoadFailed();
        }
    }

    /**
     * Calls the superclass directly, bypassing the override that would also change the wrapped
     * adapter.
     */
    private void setHasStableIdsInternal(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @NonNull
    private Loader getLoader() {
        if (loader == null) {
            loader = new Loader("Belbelix_RecyclerAdAdapter_Loader");
        }
        return loader;
    }

    private void dump(@NonNull Printer printer, @NonNull String prefix) {
        printer.println(prefix + this + " @ " + SystemClock.elapsedRealtime());
        viewPositionTracker.dump(printer, prefix + "  ");
        adSource.dump(printer, prefix + "  ");
        placedAds.dump(printer, prefix + "  ");
    }

    public void setStreamNativeAdCallback(@Nullable StreamNativeAdCallback adEventCallback) {
        this.adEventCallback = adEventCallback;
    }

    /**
     * Returns the original position of the {@code position} given in the adjusted Recycler.
     *
     * @param position the position on the adjusted Recycler (of this StreamAdRecyclerAdapter)
     * @return the position on the original Recycler
     */
    public int getOriginalPosition(int position) {
        return placedAds.toAdIndex(position);
    }

    /**
     * The {@link StreamAdRecyclerAdapter.Builder} class is a builder for {@link StreamAdRecyclerAdapter} instances.
     */
    @Keep
    public static class Builder {

        @Nullable
        public RecyclerView.Adapter adapter;
        @Nullable
        public NativeAdView.Builder adViewBuilder;
        @Nullable
        public String adUnitId;
        @Nullable
        public NativeAdView.Attributes adViewAttributes;
        @Nullable
        public StreamNativeAdCallback callback;
        @Nullable
        public NativeAdConfig.Builder nativeAdConfig;

        @NonNull
        public Builder setAdapter(@Nullable RecyclerView.Adapter adapter) {
            this.adapter = adapter;
            return this;
        }

        @NonNull
        public Builder setAdUnitId(@Nullable String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        /**
         * Set view builder that will be used to render the created {@link NativeAd}s.
         *
         * @param viewBuilder A {@code NativeAdView.Builder} to handle the views of the {@link NativeAd}s.
         * @return This Builder object to allow for chaining of calls to set methods.
         */
        @NonNull
        public Builder setViewBuilder(@Nullable NativeAdView.Builder viewBuilder) {
            this.adViewBuilder = viewBuilder;
            return this;
        }

        /**
         * Set view builder and its attributes that will be used to render the created {@link NativeAd}s.
         *
         * @param viewBuilder A {@code NativeAdView.Builder} to handle the views of the {@link NativeAd}s.
         * @param attributes  The {@link NativeAdView.Attributes} tell the SDK how to find the corresponding views that represent the properties of the {@link NativeAd} when rendering the Ad.
         * @return This Builder object to allow for chaining of calls to set methods.
         */
        @NonNull
        public Builder setAdViewBuilder(@NonNull NativeAdView.Builder viewBuilder, @Nullable NativeAdView.Attributes attributes) {
            this.adViewBuilder = viewBuilder;
            this.adViewAttributes = attributes;
            return this;
        }

        /**
         * Set the callback for stream native ad events
         *
         * @param callback A {@code StreamNativeAdCallback} which notifies about ad events and errors.
         * @return This Builder object to allow for chaining of calls to set methods.
         */
        @NonNull
        public Builder setStreamNativeAdCallback(@Nullable StreamNativeAdCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Set the callback for stream native ad events
         *
         * @param callback A {@code StreamNativeAdCallback} which notifies about ad events and errors.
         * @return This Builder object to allow for chaining of calls to set methods.
         */
        @NonNull
        @Deprecated
        public Builder setEventCallback(@Nullable StreamNativeAdCallback callback) {
            this.callback = callback;
            return this;
        }

        @NonNull
        public Builder setNativeAdConfig(@Nullable NativeAdConfig.Builder nativeAdConfigBuilder) {
            this.nativeAdConfig = nativeAdConfigBuilder;
            return this;
        }

        @NonNull
        @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
        public StreamAdRecyclerAdapter build(@NonNull Context context) {
            // Checks run in order, so only the first missing or invalid value is named in the
            // exception. The fullscreen view builder cannot be used in a stream.
            if (adapter == null) {
                throw new IllegalArgumentException("adapter");
            } else if (TextUtils.isEmpty(adUnitId)) {
                throw new IllegalArgumentException("adUnitId");
            } else if (adViewBuilder == null || adViewBuilder == FullscreenNativeAdView.BUILDER) {
                throw new IllegalArgumentException("adViewBuilder");
            } else {
                AdUnitStorage adUnitStorage = AdUnitStorage.getInstance(adUnitId, AdType.NATIVE);
                return new StreamAdRecyclerAdapter(
                        adapter,
                        new StreamAdPositionResolver(adUnitStorage),
                        StreamAdSource.getInstance(context, adUnitId),
                        new StreamAdSettingsLoadable(context,
                                adUnitStorage,
                                new HandshakeCall(
                                        adUnitId,
                                        NativeMediationAdapterRegistry.getAvailableAdapters(),
                                        AdType.NATIVE,
                                        AdUnitStorage.getInstance(adUnitId, AdType.NATIVE),
                                        new HttpClient())),
                        adViewBuilder,
                        adViewAttributes,
                        callback,
                        nativeAdConfig == null ? null : nativeAdConfig.build()
                );
            }
        }
    }

    /**
     * Sends dump output to logcat under the "Dump" tag at debug level.
     */
    private static class LogPrinter implements Printer {
        @Override
        public void println(String x) {
            Log.d("Dump", x);
        }
    }

    @VisibleForTesting
    static class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        @VisibleForTesting
        public PlaceholderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Single listener for three sources: wrapped adapter changes, newly available ads and
     * visible-range changes.
     */
    private class DataUpdateDispatcher extends RecyclerView.AdapterDataObserver implements StreamAdSource.AdsAvailableListener, ViewPositionTracker.VisibleRangeListener {

        @Override
        public void onChanged() {
            // The base count is refreshed before stale ads are removed, so removal sees the new
            // number of wrapped items.
            placedAds.setBaseItemCount(wrappedAdapter.getItemCount());
            placedAds.removeStaleAds();
            VisibleRange visibleRange = viewPositionTracker.getVisibleRange();
            if (visibleRange != null) {
                // The returned updates are not applied, since the full refresh below covers them.
                // The call is kept only for its effect on the placements.
                placedAds.collectChanges(visibleRange);
            }

            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(final int positionStart, final int itemCount) {
            // Empty ranges are dropped without notifying.
            if (itemCount < 1) {
                return;
            }

            placedAds.setBaseItemCount(wrappedAdapter.getItemCount());
            // Both ends are converted separately, so ads inside the range are rebound too. For
            // example, if 2 maps to 3 and 4 maps to 6, items 3..6 (4 items) are notified.
            int toPosition = placedAds.toAdjustedPosition(positionStart + itemCount - 1);
            int fromPosition = placedAds.toAdjustedPosition(positionStart);
            notifyItemRangeChanged(fromPosition, toPosition - fromPosition + 1);
            notifyVisibleAds(viewPositionTracker.getVisibleRange());
        }

        @Override
        public void onItemRangeInserted(final int positionStart, final int itemCount) {
            if (itemCount < 1) {
                return;
            }

            // The count must be updated before converting positions, because the conversion
            // depends on it.
            placedAds.setBaseItemCount(wrappedAdapter.getItemCount());
            int startPosition = placedAds.toAdjustedPosition(positionStart);

            // Only the wrapped items are reported as inserted. Ads that appear are reported later
            // by notifyVisibleAds.
            notifyItemRangeInserted(startPosition, itemCount);
            // Update any positions after the insertion point as they're shifted by itemCount.
            notifyItemRangeChanged(startPosition, placedAds.getItemCount());
            notifyVisibleAds(viewPositionTracker.getVisibleRange());
        }

        @Override
        public void onItemRangeRemoved(final int positionStart, final int itemCount) {
            if (itemCount < 1) {
                return;
            }

            placedAds.setBaseItemCount(wrappedAdapter.getItemCount());
            int startPosition = placedAds.toAdjustedPosition(positionStart);

            // Ads that lost their placement because of the removal are reported in the same
            // removal notification.
            int removedAdCount = placedAds.removeStaleAds();
            notifyItemRangeRemoved(startPosition, itemCount + removedAdCount);
            // Update any positions after the removal point as they're shifted by itemCount.
            notifyItemRangeChanged(startPosition, placedAds.getItemCount());
            notifyVisibleAds(viewPositionTracker.getVisibleRange());
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Visible ads are rechecked even when the move turns out to be a no-op.
            notifyVisibleAds(viewPositionTracker.getVisibleRange());

            if (fromPosition == toPosition) {
                // Nothing changed.
                return;
            }

            // RecyclerView can only be told about single-item moves, so larger moves fall back to
            // a full refresh.
            if (itemCount == 1) {
                notifyItemMoved(placedAds.toAdjustedPosition(fromPosition), placedAds.toAdjustedPosition(toPosition));
            } else {
                notifyDataSetChanged();
            }
        }

        @Override
        public void onAdsAvailable() {
            notifyVisibleAds(viewPositionTracker.getVisibleRange());
        }

        @Override
        public void onRangeChanged(@NonNull VisibleRange visibleRange) {
            notifyVisibleAds(visibleRange);
        }

        /**
         * No visible range means the tracker has no RecyclerView, so there is nowhere to place
         * ads.
         */
        private void notifyVisibleAds(@Nullable final VisibleRange visibleRange) {
            if (visibleRange == null) {
                return;
            }

            // Posting defers the work out of the current observer or scroll callback. Changes are
            // collected when the runnable runs, against the placements as they are then.
            UI_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    for (AdapterUpdate update : placedAds.collectChanges(visibleRange)) {
                        update.applyTo(StreamAdRecyclerAdapter.this);
                    }
                }
            });
        }
    }
}
