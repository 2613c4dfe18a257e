/*
 * Groups the provider interfaces used by the reflective builders. Every provider's instantiate
 * returns an ExoPlayer object typed only as Object. The sub-interfaces give each role its own
 * compile-time type, so a constructor can demand, say, a BandwidthMeterProvider rather than any
 * provider.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;

public final class Factories {

    interface ReflectiveFactory {

        @NonNull
        Object instantiate() throws ReflectiveOperationException;
    }

    interface MediaSourceProvider extends ReflectiveFactory {
    }

    interface TrackSelectorProvider extends ReflectiveFactory {
    }

    interface TrackSelectionProvider extends ReflectiveFactory {
    }

    interface DataSourceProvider extends ReflectiveFactory {
    }

    interface ExtractorsProvider extends ReflectiveFactory {
    }

    interface BandwidthMeterProvider extends ReflectiveFactory {
    }

    interface TransferListenerProvider extends ReflectiveFactory {
    }
}
