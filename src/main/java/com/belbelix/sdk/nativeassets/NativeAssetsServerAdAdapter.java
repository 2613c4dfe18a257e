/*
 * Server-side adapter for native-assets ads, built on ServerAdMediationAdapter, which receives the
 * GetAdLoadable and the listener. initBelbelixAdapter turns a ShowAdCommand into a
 * NativeAssetsAdLoadTask. Every native-assets method forwards to the inherited inner adapter, cast
 * to NativeAssetsMediationAdapter. Before that adapter exists, the registration calls do nothing
 * and log nothing, and getNativeAssets returns null, which NativeAssetsAdImpl reports as an ERROR
 * failure.
 */
package com.belbelix.sdk.nativeassets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.belbelix.sdk.adapters.ServerAdMediationAdapter;
import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.ViewImpressionTrackerManager;
import com.belbelix.sdk.nativeassets.mediation.NativeAdResourceLoaderOptions;
import com.belbelix.sdk.nativeassets.model.NativeAssets;
import com.belbelix.sdk.network.GetAdLoadable;

import java.util.Collection;

/**
 * A {@link ServerAdMediationAdapter} for {@link NativeAssetsAd} ads.
 */
public class NativeAssetsServerAdAdapter extends ServerAdMediationAdapter implements NativeAssetsMediationAdapter {

    /**
     * Kept for createShowAdapter, since the base constructor receives neither the options nor the
     * storage.
     */
    @NonNull
    public final NativeAdResourceLoaderOptions options;
    @NonNull
    public final AdUnitStorage adUnitStorage;

    public NativeAssetsServerAdAdapter(@NonNull Context context,
                                @NonNull GetServerAdCommand command,
                                @NonNull NativeAdResourceLoaderOptions options,
                                @NonNull GetAdLoadable loadable,
                                @NonNull AdUnitStorage adUnitStorage,
                                @NonNull NativeAssetsMediationListener listener) {
        super(context, command, loadable, listener);
        this.options = options;
        this.adUnitStorage = adUnitStorage;
    }

    @Override
    public void registerViewForImpression(@NonNull View container) {
        // The cast holds for adapters from createShowAdapter, which only returns
        // NativeAssetsMediationAdapter instances. Unlike NativeAssetsAdImpl, a missing inner
        // adapter is not logged.
        if (adapter != null) {
            ((NativeAssetsMediationAdapter) adapter).registerViewForImpression(container);
        }

    }

    @Override
    public void registerViewsForClick(@NonNull Collection<View> clickableViews) {
        if (adapter != null) {
            ((NativeAssetsMediationAdapter) adapter).registerViewsForClick(clickableViews);
        }
    }

    @Override
    public void registerAdChoiceViewForClick(@NonNull View adChoiceView) {
        if (adapter != null) {
            ((NativeAssetsMediationAdapter) adapter).registerAdChoiceViewForClick(adChoiceView);
        }
    }

    @Override
    public void unregisterViews() {
        if (adapter != null) {
            ((NativeAssetsMediationAdapter) adapter).unregisterViews();
        }
    }

    @Nullable
    @Override
    public NativeAssets getNativeAssets() {
        // No inner adapter means no assets; the null is returned to
        // NativeAssetsAdImpl.notifyOnAdLoaded, which turns it into onAdFailed.
        if (adapter != null) {
            return ((NativeAssetsMediationAdapter) adapter).getNativeAssets();
        }
        return null;
    }

    @Override
    @NonNull
    public MediationAdapter initBelbelixAdapter(@NonNull ShowAdCommand showAdCommand) throws InvalidConfigurationException {
        // Delegates to createShowAdapter, which builds the inner adapter the methods above forward
        // to.
        return createShowAdapter(showAdCommand);
    }

    @NonNull
    public NativeAssetsMediationAdapter createShowAdapter(@NonNull ShowAdCommand command) throws InvalidConfigurationException {
        // Mirrors the factory's show path but with its own message, and it takes the listener from
        // this adapter.
        if (command.getNativeData() == null) {
            throw new InvalidConfigurationException("ShowAdCommand has not nativeAdData");
        }
        // mediationListener is inherited and cast back to the native listener type. The
        // constructor accepts only that type for the listener it passes to super.
        return new NativeAssetsAdLoadTask(context,
                command.getNativeData(),
                command.getCallbacks(),
                adUnitStorage,
                options,
                (NativeAssetsMediationListener) mediationListener,
                new ViewImpressionTrackerManager());
    }
}
