/*
 * Wraps an app's list adapter so native ads appear between its items: a StreamAdPlacement decides
 * which adjusted positions hold ads and maps the rest back to content positions, while this class
 * renders the ad views and reports what is on screen. loadAd fetches stream settings through a
 * Loader, and on success the positioning and pool settings go to the placement, which then loads
 * ads. Each bound ad view is stored with its position and watched by the visibility tracker, whose
 * callbacks update the placement's visible range. Placement changes are passed on to observers
 * registered through dataSetObservable.
 */
package com.belbelix.sdk.nativead;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Log;
import android.util.Printer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.StandaloneVisibilityChecker;
import com.belbelix.sdk.mediation.VisibilityOptions;
import com.belbelix.sdk.mediation.VisibilityTracker;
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
import java.util.WeakHashMap;

public class StreamAdBaseAdapter extends PlacedAdapterWrapper implements Loader.Callback {

    @NonNull
    public final Context context;
    @NonNull
    public final NativeAdView.Builder viewBuilder;
    @Nullable
    public final NativeAdView.Attributes attributes;
    @NonNull
    public final VisibilityTracker visibilityTracker;
    @NonNull
    public final StreamAdPlacement streamAdController;
    @NonNull
    public final Loader.Loadable loadable;
    /**
     * Maps each bound ad view to its last adjusted position; weak keys let views the list drops be
     * collected without explicit removal.
     */
    @NonNull
    public final WeakHashMap<View, Integer> viewPositions;
    @NonNull
    public final DataSetObservable dataSetObservable = new DataSetObservable();

    @Nullable
    public StreamNativeAdCallback callback;
    /**
     * Created lazily by getLoader and cleared by destroy, so a later loadAd starts a new loader.
     */
    @Nullable
    public Loader loader;

    /**
     * Shared by every instance: each bound view is registered with this same checker and these
     * same options.
     */
    @NonNull
    public static final VisibilityOptions VISIBILITY_OPTIONS = new VisibilityOptions(1);
    @NonNull
    public static final StandaloneVisibilityChecker VISIBILITY_CHECKER = new StandaloneVisibilityChecker();

    @VisibleForTesting
    public StreamAdBaseAdapter(@NonNull final Context context,
                        @NonNull final BaseAdapter adapter,
                        @NonNull final String adUnitId,
                        @NonNull final NativeAdView.Builder builder,
                        @Nullable final NativeAdView.Attributes attributes,
                        @NonNull final VisibilityTracker visibilityTracker,
                        @NonNull final StreamAdPlacement streamAdController,
                        @Nullable final StreamNativeAdCallback callback) {
        super(adapter);
        this.context = context;
        this.viewBuilder = builder;
        this.attributes = attributes;
        this.visibilityTracker = visibilityTracker;
        this.streamAdController = streamAdController;
        this.callback = callback;

        viewPositions = new WeakHashMap<>();

        // Settings come from the storage for this ad unit and the native ad type, and the
        // handshake sends the mediation adapters currently registered.
        final AdUnitStorage aus = AdUnitStorage.getInstance(adUnitId, AdType.NATIVE);
        loadable = new StreamAdSettingsLoadable(context, aus,
                new HandshakeCall(adUnitId, NativeMediationAdapterRegistry.getAvailableAdapters(), AdType.NATIVE, aus, new HttpClient()));

        // Only the visible list is used; the invisible one is ignored and the range is recomputed
        // from scratch on every change.
        visibilityTracker.setListener(new VisibilityTracker.Listener() {
            @Override
            public void onVisibilityChanged(@NonNull List<View> visible, @NonNull List<View> invisible) {
                updateVisibleRange(visible);
            }
        });

        // Any placement change reaches observers registered through registerPlacedDataSetObserver.
        streamAdController.setListener(new StreamAdPlacement.PlacementListener() {
            @Override
            public void onChanged() {
                dataSetObservable.notifyChanged();
            }
        });

        registerObservers();
    }

    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    public StreamAdBaseAdapter(@NonNull final Context context,
                        @NonNull final BaseAdapter adapter,
                        @NonNull final String adUnitId,
                        @NonNull final NativeAdView.Builder builder,
                        @Nullable final NativeAdView.Attributes attributes,
                        @Nullable final StreamNativeAdCallback callback,
                        @Nullable final NativeAdConfig config) {
        // Builds a fresh visibility tracker and a placement over the ad source for this ad unit;
        // the placement is also told whether builder is the DynamicNativeAdView builder.
        this(context,
                adapter,
                adUnitId,
                builder,
                attributes,
                VisibilityTracker.build(context),
                new StreamAdPlacement(StreamAdSource.getInstance(context, adUnitId),
                        callback,
                        builder == DynamicNativeAdView.BUILDER,
                        config
                ),
                callback);
    }

    /**
     * Clears click handling on the group itself and on every descendant, walking children from
     * last to first and skipping null children. getPlacedView calls it before a recycled ad view
     * is rendered for a different ad.
     */
    public static void disableClicks(@NonNull final ViewGroup view) {
        disableClicks((View) view);
        for (int i = view.getChildCount() - 1; i >= 0; i--) {
            final View child = view.getChildAt(i);
            if (child instanceof ViewGroup) {
                disableClicks((ViewGroup) child);
            } else if (child != null) {
                disableClicks(child);
            }
        }
    }

    public static void disableClicks(@NonNull final View view) {
        view.setOnClickListener(null);
        view.setClickable(false);
    }

    @UiThread
    public void destroy() {
        // Releases and drops the loader, then stops visibility tracking and resets the placement;
        // since getLoader recreates the loader, loadAd still works afterwards.
        if (loader != null) {
            loader.release();
            loader = null;
        }
        visibilityTracker.destroy();
        streamAdController.reset();
    }

    @RequiresPermission("android.permission.INTERNET")
    @UiThread
    public void loadAd() {
        // The same loadable is passed on every call; the result arrives in onLoadCompleted or
        // onLoadError.
        getLoader().startLoading(loadable, this);
    }

    @Override
    public void setOriginalCount(int originalCount) {
        // The content count goes to the placement, which combines it with placed ads to answer the
        // count, position and item queries below.
        streamAdController.setPositionCount(originalCount);
    }

    @Override
    public int getAdjustedCount() {
        return streamAdController.getTotalCount();
    }

    @Override
    public int getOriginalPosition(int adjustedPosition) {
        return streamAdController.getTargetPosition(adjustedPosition);
    }

    @Override
    public boolean isPlacedPosition(int adjustedPosition) {
        return streamAdController.isPlaced(adjustedPosition);
    }

    @Nullable
    @Override
    public Object getPlacedItem(int adjustedPosition) {
        return streamAdController.getAdAt(adjustedPosition);
    }

    @Override
    public long getPlacedItemId(int adjustedPosition) {
        final Object item = getPlacedItem(adjustedPosition);
        // The id is the negated identity hash of the ad object, so it stays the same while that
        // object stays at the position; 0 when no ad is there.
        return item != null ? -System.identityHashCode(item) : 0;
    }

    @Nullable
    @Override
    public View getPlacedView(int adjustedPosition, @Nullable View convertView, @Nullable ViewGroup parent) {
        NativeAdView adView = null;
        final NativeAdImpl ad = streamAdController.getAdAt(adjustedPosition);
        if (ad == null) {
            return null;
        }

        // A recycled view that already shows this ad is reused as is
        if (convertView instanceof NativeAdView) {
            adView = (NativeAdView) convertView;
            if (ad.id.equals(adView.adId)) {
                return adView;
            }
        }

        // A NativeAdView that showed another ad is reused but first stripped of click handlers
        // left by its previous ad; any other convertView is ignored and a new view is built, with
        // the attributes applied when given.
        if (adView == null) {
            adView = viewBuilder.createAdView(context, parent);
            if (attributes != null) {
                adView.setAttributes(attributes);
            }
        } else {
            disableClicks(adView);
        }

        ad.renderAdView(adView);
        // Recording the id lets the next call that gets this view back as convertView return it
        // without rendering again.
        adView.adId = ad.id;

        return adView;
    }

    @Override
    public void onBindView(@NonNull View view, int adjustedPosition) {
        // Rebinding a view overwrites its old position, so the visible range always uses where the
        // view was last bound.
        viewPositions.put(view, adjustedPosition);
        visibilityTracker.addView(view, VISIBILITY_CHECKER, VISIBILITY_OPTIONS);
    }

    @Override
    public boolean isViewInstantiated(@Nullable View view) {
        return view instanceof NativeAdView;
    }

    @Override
    public int getPlacedViewTypeCount() {
        return 9;
    }

    @Override
    public int getPlacedItemViewType(int adjustedPosition) {
        // Positions without an ad return IGNORE_ITEM_VIEW_TYPE; otherwise the view type is taken
        // from the ad's uniqueId.
        final NativeAdImpl ad = streamAdController.getAdAt(adjustedPosition);
        if (ad == null) {
            return Adapter.IGNORE_ITEM_VIEW_TYPE;
        }

        return ad.uniqueId;
    }

    /**
     * Turns the visible views into a half-open range of adjusted positions, skipping views never
     * bound here. Example: visible views at 7, 4 and 5 give setVisibleRange(4, 8). With no known
     * view the call becomes setVisibleRange(Integer.MAX_VALUE, 1).
     */
    private void updateVisibleRange(@NonNull List<View> visible) {
        int lowerBound = Integer.MAX_VALUE;
        int upperBound = 0;
        for (View v : visible) {
            Integer position = viewPositions.get(v);
            if (position == null) continue;
            lowerBound = Math.min(position, lowerBound);
            upperBound = Math.max(position, upperBound);
        }
        streamAdController.setVisibleRange(lowerBound, upperBound + 1);
    }

    @NonNull
    private Loader getLoader() {
        if (loader == null) {
            loader = new Loader("Belbelix_StreamAdAdapter_Loader");
        }
        return loader;
    }

    public void setStreamNativeAdCallback(@Nullable StreamNativeAdCallback callback) {
        this.callback = callback;
    }

    public void dump() {
        dumpTo(new DumpPrinter(), "  ");
    }

    private void dumpTo(@NonNull Printer p, @NonNull String prefix) {
        // Prints this adapter with the uptime clock, then the tracker and the placement indented
        // one level deeper.
        p.println(prefix + this + " @ " + SystemClock.elapsedRealtime());
        visibilityTracker.dump(p, prefix + "  ");
        streamAdController.dump2(p, prefix + "  ");
    }

    /**
     * Sends every dump line to the log at debug level under the tag Dump.
     */
    private static class DumpPrinter implements Printer {

        @Override
        public void println(String x) {
            Log.d("Dump", x);
        }
    }

    @Override
    public void registerPlacedDataSetObserver(@NonNull DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    /* Loader callbacks */

    @Override
    public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
        // The cast relies on the settings loadable being the only one started here. Order is
        // positioning, then pool settings, then the ad request.
        StreamAdSettingsLoadable settingsLoadable = (StreamAdSettingsLoadable) loadable;
        streamAdController.setTranslator(settingsLoadable.getStreamAdPositioning());
        streamAdController.applySettings(settingsLoadable.getInFeedAdPoolSettings());
        streamAdController.loadAds();
    }

    @Override
    public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
        // does nothing
    }

    @Override
    public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException exception) {
        // Server errors log only their message, other I/O errors also log the stack trace; the
        // callback, if set, hears of the failure in both cases.
        if (exception instanceof ServerException) {
            Logger.error(exception.getMessage());
        } else {
            Logger.error(exception.getMessage(), exception);
        }
        if (callback != null) {
            callback.onStreamAdLoadFailed();
        }
    }

    /**
     * Collects arguments with chained setters; nothing is checked until build.
     */
    public static class Builder {

        @Nullable
        public BaseAdapter adapter;
        @Nullable
        public String adUnitId;
        @Nullable
        public NativeAdView.Builder viewBuilder;
        @Nullable
        public NativeAdView.Attributes attributes;
        @Nullable
        public StreamNativeAdCallback callback;
        @Nullable
        public NativeAdConfig.Builder configBuilder;

        @NonNull
        public Builder setAdapter(@Nullable BaseAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        @NonNull
        public Builder setAdUnitId(@Nullable String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        @NonNull
        public Builder setViewBuilder(@Nullable NativeAdView.Builder value) {
            this.viewBuilder = value;
            return this;
        }

        @NonNull
        public Builder setAdViewBuilder(@NonNull NativeAdView.Builder value, @Nullable NativeAdView.Attributes attributes) {
            this.viewBuilder = value;
            this.attributes = attributes;
            return this;
        }

        @NonNull
        public Builder setAdViewAttributes(@Nullable NativeAdView.Attributes attributes) {
            this.attributes = attributes;
            return this;
        }

        @NonNull
        public Builder setStreamNativeAdCallback(@Nullable StreamNativeAdCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * @see #setStreamNativeAdCallback(StreamNativeAdCallback)
         * @deprecated use {@link #setStreamNativeAdCallback(StreamNativeAdCallback)} instead
         */
        @Deprecated
        @NonNull
        public Builder setNativeAdCallback(@Nullable StreamNativeAdCallback callback) {
            this.callback = callback;
            return this;
        }

        @NonNull
        public Builder setNativeAdConfig(@Nullable NativeAdConfig.Builder configBuilder) {
            this.configBuilder = configBuilder;
            return this;
        }

        @NonNull
        @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
        public StreamAdBaseAdapter build(@NonNull final Context context) {
            // Rejects a missing adapter, a null or empty ad unit id, and a missing or fullscreen
            // view builder, naming the bad argument in the exception message; a config builder, if
            // given, is built only now.
            if (adapter == null) {
                throw new IllegalArgumentException("adapter");
            } else if (TextUtils.isEmpty(adUnitId)) {
                throw new IllegalArgumentException("adUnitId");
            } else if (viewBuilder == null || viewBuilder == FullscreenNativeAdView.BUILDER) {
                throw new IllegalArgumentException("adViewBuilder");
            } else {
                return new StreamAdBaseAdapter(context, adapter, adUnitId, viewBuilder, attributes, callback,
                        configBuilder == null ? null : configBuilder.build());
            }
        }
    }
}
