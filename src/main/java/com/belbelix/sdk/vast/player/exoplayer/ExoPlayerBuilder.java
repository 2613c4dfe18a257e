/*
 * Assembles a VideoPlayer backed by ExoPlayer entirely through reflection. createVideoPlayer fixes
 * the order: check the Android version, make a bandwidth meter provider, and build the
 * ReflectivePlayer from a track selector chain that uses it. It then builds the media source
 * factory, which reuses that provider as transfer listener. Every step returns null when a piece
 * is missing and that null propagates out, so callers get either a complete player or null.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.player.VideoPlayer;

public final class ExoPlayerBuilder {

    @Nullable
    public static ExoVideoPlayer.MediaSourceFactory createMediaSourceFactory(
            @NonNull Context context,
            @NonNull Factories.TransferListenerProvider transferListenerProvider
    ) {
        // A null user agent stops the build, since the HTTP data source is constructed with it.
        final String userAgent = ExoPlayerUtil.resolveUserAgent(context, "Example_Player");
        if (userAgent == null) {
            return null;
        }

        final HttpDataSourceFactoryWrapper httpDataSourceFactory = HttpDataSourceFactoryWrapper.create(userAgent, transferListenerProvider);
        if (httpDataSourceFactory == null) {
            return null;
        }

        // The HTTP factory becomes the inner factory of DefaultDataSourceFactory. Both receive the
        // same transfer listener provider and each calls instantiate on it when built.
        final DefaultDataSourceFactoryWrapper defaultDataSourceFactory = DefaultDataSourceFactoryWrapper.create(context, transferListenerProvider, httpDataSourceFactory);
        final ExtractorsFactoryWrapper extractorsFactory = ExtractorsFactoryWrapper.create();
        if (defaultDataSourceFactory == null || extractorsFactory == null) {
            return null;
        }

        // The Handler on the main looper is given to ExtractorMediaSource for event delivery. No
        // load error listener is attached, so createProxy later yields null for that slot.
        return new ExoMediaSourceFactory(
                defaultDataSourceFactory,
                extractorsFactory,
                new Handler(Looper.getMainLooper()),
                null
        );
    }

    @Nullable
    public static ReflectivePlayer createReflectivePlayer(
            @NonNull Context context,
            @NonNull Factories.BandwidthMeterProvider bandwidthMeterProvider
    ) {
        // The chain nests inside out: bandwidth meter into AdaptiveTrackSelection.Factory, that
        // into DefaultTrackSelector, and that into ExoPlayerFactory.newSimpleInstance. The
        // ExoPlayer objects themselves are only built inside ExoPlayerCreator.create.
        final AdaptiveTrackSelectionFactory adaptiveTrackSelectionFactory = AdaptiveTrackSelectionFactory.create(bandwidthMeterProvider);
        if (adaptiveTrackSelectionFactory == null) {
            return null;
        }

        final TrackSelectorFactoryWrapper trackSelectorFactory = TrackSelectorFactoryWrapper.create(adaptiveTrackSelectionFactory);
        if (trackSelectorFactory == null) {
            return null;
        }

        return ExoPlayerCreator.create(context, trackSelectorFactory);
    }

    @Nullable
    public static VideoPlayer createVideoPlayer(@NonNull Context context) {
        // Devices below API 16 get no player.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return null;
        }

        final DefaultBandwidthMeterFactory bandwidthMeterFactory = DefaultBandwidthMeterFactory.create();
        if (bandwidthMeterFactory == null) {
            return null;
        }

        final ReflectivePlayer reflectivePlayer = createReflectivePlayer(context, bandwidthMeterFactory);
        if (reflectivePlayer == null) {
            return null;
        }

        // The same DefaultBandwidthMeterFactory is passed here as a TransferListenerProvider, a
        // role it also implements.
        final ExoVideoPlayer.MediaSourceFactory mediaSourceFactory = createMediaSourceFactory(context, bandwidthMeterFactory);
        if (mediaSourceFactory == null) {
            return null;
        }

        return new ExoVideoPlayer(reflectivePlayer, mediaSourceFactory);
    }

    /**
     * Makes a new ExtractorMediaSourceFactory per URI while the data source provider, extractors
     * provider, handler and listener stay shared across calls.
     */
    private static class ExoMediaSourceFactory implements ExoVideoPlayer.MediaSourceFactory {

        @NonNull
        public final Factories.DataSourceProvider dataSourceProvider;
        @NonNull
        public final Factories.ExtractorsProvider extractorsProvider;
        @NonNull
        public final Handler handler;
        @Nullable
        public final ExtractorMediaSourceFactory.LoadErrorListener loadErrorListener;

        private ExoMediaSourceFactory(
                @NonNull Factories.DataSourceProvider dataSourceProvider,
                @NonNull Factories.ExtractorsProvider extractorsProvider,
                @NonNull Handler handler,
                @Nullable ExtractorMediaSourceFactory.LoadErrorListener loadErrorListener
        ) {
            this.dataSourceProvider = dataSourceProvider;
            this.extractorsProvider = extractorsProvider;
            this.handler = handler;
            this.loadErrorListener = loadErrorListener;
        }

        @NonNull
        @Override
        public Factories.MediaSourceProvider createMediaSource(@NonNull Uri uri) {
            final ExtractorMediaSourceFactory extractorMediaSourceFactory = ExtractorMediaSourceFactory.create(
                    uri,
                    dataSourceProvider,
                    extractorsProvider,
                    handler,
                    loadErrorListener
            );

            // The interface promises a non-null provider, so a missing ExtractorMediaSource class
            // surfaces here as NullPointerException rather than as a null return.
            if (extractorMediaSourceFactory == null) {
                throw new NullPointerException("Couldn't instantiate MediaSource");
            }

            return extractorMediaSourceFactory;
        }
    }
}
