/*
 * Wraps one native-assets ad for the app. It holds its config and an optional callback, and
 * forwards view registration to the current mediation adapter. It also turns the base-class
 * notifications into callback calls. When the base class needs an adapter, it builds a
 * NativeAssetsMediationAdapterFactory bound to a fresh AdapterListener for the command and hands
 * that factory to the command. A load is reported as success only if the adapter yields assets.
 * Otherwise it is reported as a failure.
 */
package com.belbelix.sdk.nativeassets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.view.View;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.BaseAd;
import com.belbelix.sdk.base.BaseMediationAdapterListener;
import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.belbelix.sdk.nativeassets.model.NativeAssets;

import java.util.Collection;
import java.util.Collections;

/**
 * Internal implementation of {@link NativeAssetsAd}
 */
public class NativeAssetsAdImpl extends BaseAd<NativeAssetsMediationAdapter> implements NativeAssetsAd {

    /**
     * Fixed at construction; its options are passed to every factory built in
     * createMediationAdapter, and getConfig exposes it unchanged.
     */
    @NonNull
    public final NativeAssetsConfig config;

    /**
     * While null, every notify method below does nothing, so events that arrive before a callback
     * is set are not kept for later.
     */
    @Nullable
    public NativeAssetsAdCallback callback;

    public NativeAssetsAdImpl(@NonNull Context context, @NonNull String adUnitId,
                       @NonNull NativeAssetsConfig config, @NonNull AdUnitStorage storage) {
        // Native ads use the interstitial size with an empty set of available adapters. The
        // factory sends the same pair in GetAdCall.
        super(context, adUnitId, AdType.NATIVE, BannerSize.BANNER_SIZE_INTERSTITIAL, Collections.<String>emptySet(), storage);
        this.config = config;
    }

    @Override
    @Nullable
    public NativeAssetsAdCallback getCallback() {
        return this.callback;
    }

    @Override
    public void setCallback(@Nullable NativeAssetsAdCallback callback) {
        this.callback = callback;
    }

    @Override
    @NonNull
    public NativeAssetsConfig getConfig() {
        return config;
    }

    @Override
    public void registerViewForImpression(@NonNull View view) {
        // adapter and adState come from BaseAd. While no adapter exists, the call is dropped and
        // only logged with the current state; the view is not queued for a later adapter. The
        // three methods below follow the same rule.
        if (adapter != null) {
            adapter.registerViewForImpression(view);
        } else {
            Logger.error("Can't registerViewForImpression(). Cause it's not ready. " +
                    "State is " + adState);
        }
    }

    @Override
    public void registerViewsForClick(@NonNull Collection<View> clickableViews) {
        if (adapter != null) {
            adapter.registerViewsForClick(clickableViews);
        } else {
            Logger.error("Can't registerViewsForClick(). Cause it's not ready. " +
                    "State is " + adState);
        }
    }

    @Override
    public void registerAdChoiceViewForClick(@NonNull View adChoiceView) {
        if (adapter != null) {
            adapter.registerAdChoiceViewForClick(adChoiceView);
        } else {
            Logger.error("Can't registerAdChoiceViewForClick(). Cause it's not ready. " +
                    "State is " + adState);
        }
    }

    @Override
    public void unregisterViews() {
        if (adapter != null) {
            adapter.unregisterViews();
        } else {
            Logger.error("Can't unregisterViews(). Cause it's not ready. " +
                    "State is " + adState);
        }
    }

    @Override
    public void destroy() {
        // Adds nothing to the BaseAd teardown.
        super.destroy();
    }

    @Override
    @Deprecated
    @UiThread
    public void reloadAd() {
        // Loads nothing; it only logs, so a caller relying on it gets no new ad and no callback.
        Logger.error("`reloadAd()` call is deprecated. " +
                "Please use `NativeAssetsAdPool.load()` method instead");
    }

    @Override
    @NonNull
    @UiThread
    public NativeAssetsMediationAdapter buildMediationAdapter(@NonNull MediationCommand command) throws InvalidConfigurationException {
        // Same result as createMediationAdapter, which does the work.
        return createMediationAdapter(command);
    }

    @NonNull
    @UiThread
    public NativeAssetsMediationAdapter createMediationAdapter(@NonNull MediationCommand command) throws InvalidConfigurationException {
        // A new listener per command ties the adapter's events back to this ad and to the command
        // that produced the adapter.
        AdapterListener listener = new AdapterListener(command);
        // The factory's build overloads cover client, server and show commands. Each of its create
        // methods returns a NativeAssetsMediationAdapter, which is why this cast holds. Any
        // InvalidConfigurationException they throw reaches the caller.
        return (NativeAssetsMediationAdapter) command.buildMediationAdapter(
                new NativeAssetsMediationAdapterFactory(
                        context,
                        adUnitId,
                        config.options,
                        adUnitStorage,
                        listener
                ));
    }

    @Override
    public void notifyOnAdLoaded() {
        // With no callback, nothing is checked or reported.
        if (callback != null) {
            NativeAssets nativeAssets = null;
            if (adapter != null) {
                nativeAssets = adapter.getNativeAssets();
            }
            // A missing adapter and an adapter with no assets are treated alike: both become
            // onAdFailed with ResponseStatus.ERROR instead of onAdLoaded.
            if (nativeAssets != null) {
                callback.onAdLoaded(this, nativeAssets);
            } else {
                Logger.error("Failed to load ");
                callback.onAdFailed(this, ResponseStatus.ERROR);
            }
        }
    }

    @Override
    public void notifyOnAdFailed(@NonNull ResponseStatus responseStatus) {
        if (callback != null) {
            callback.onAdFailed(this, responseStatus);
        }
    }

    @Override
    public void notifyOnAdOpened() {
        if (callback != null) {
            callback.onAdOpened(this);
        }
    }

    @Override
    public void notifyOnAdClicked() {
        if (callback != null) {
            callback.onAdClicked(this);
        }
    }

    @Override
    public void notifyOnAdClosed() {
        // Closing is not forwarded to the callback, which has no close method in use here.
        return;
    }

    /**
     * Adds no behaviour of its own. Its type lets the factory and the adapters accept it as a
     * NativeAssetsMediationListener, while the base listener receives the outer ad and the
     * command. The private constructor means only this class creates it.
     */
    @VisibleForTesting
    final class AdapterListener extends BaseMediationAdapterListener<NativeAssetsMediationAdapter, NativeAssetsAdImpl>
            implements NativeAssetsMediationListener {

        private AdapterListener(@NonNull MediationCommand command) {
            super(NativeAssetsAdImpl.this, command);
        }
    }

}
