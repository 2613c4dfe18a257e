/*
 * Builds ExoPlayer's AdaptiveTrackSelection.Factory through reflection; its constructor takes a
 * BandwidthMeter. The static create gate returns null when the target class can't be found, so
 * callers test for null before chaining. Once created, the wrapper only holds its bandwidth meter
 * provider. instantiate asks that provider for its object and passes it as the single constructor
 * argument.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.ReflectionHelper;

public final class AdaptiveTrackSelectionFactory implements Factories.TrackSelectionProvider {

    private static final String CLASS_NAME = "com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection$Factory";

    /**
     * Its instantiate is called on every instantiate call here, so each selection factory is built
     * with whatever that provider returns at that moment.
     */
    @NonNull
    public final Factories.BandwidthMeterProvider bandwidthMeterProvider;

    public AdaptiveTrackSelectionFactory(@NonNull Factories.BandwidthMeterProvider bandwidthMeterProvider) {
        this.bandwidthMeterProvider = bandwidthMeterProvider;
    }

    @Nullable
    public static AdaptiveTrackSelectionFactory create(@NonNull Factories.BandwidthMeterProvider bandwidthMeterProvider) {
        // Only the factory class is checked here. The BandwidthMeter type looked up in instantiate
        // can still be missing, and then instantiate fails with ClassNotFoundException.
        if (!isAvailable()) {
            return null;
        }

        return new AdaptiveTrackSelectionFactory(bandwidthMeterProvider);
    }

    public static boolean isAvailable() {
        return ReflectionHelper.isClassAvailable(CLASS_NAME);
    }

    @NonNull
    @Override
    public Object instantiate() throws ReflectiveOperationException {
        return ReflectionHelper.newInstanceWithArgs(
                CLASS_NAME,
                new Class[]{
                        Class.forName("com.google.android.exoplayer2.upstream.BandwidthMeter")
                },
                new Object[]{
                        bandwidthMeterProvider.instantiate()
                }
        );
    }
}
