/*
 * Builds ExoPlayer's DefaultTrackSelector reflectively around a TrackSelection.Factory taken from
 * its provider; ExoPlayerBuilder supplies AdaptiveTrackSelectionFactory here. Nothing is created
 * until instantiate runs inside ExoPlayerCreator.create. create returns null when
 * DefaultTrackSelector can't be loaded.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.ReflectionHelper;

public final class TrackSelectorFactoryWrapper implements Factories.TrackSelectorProvider {

    private static final String CLASS_NAME = "com.google.android.exoplayer2.trackselection.DefaultTrackSelector";

    @NonNull
    public final Factories.TrackSelectionProvider trackSelectionProvider;

    public TrackSelectorFactoryWrapper(@NonNull Factories.TrackSelectionProvider trackSelectionProvider) {
        this.trackSelectionProvider = trackSelectionProvider;
    }

    @Nullable
    public static TrackSelectorFactoryWrapper create(@NonNull Factories.TrackSelectionProvider trackSelectionProvider) {
        if (!isAvailable()) {
            return null;
        }

        return new TrackSelectorFactoryWrapper(trackSelectionProvider);
    }

    public static boolean isAvailable() {
        return ReflectionHelper.isClassAvailable(CLASS_NAME);
    }

    @NonNull
    @Override
    public Object instantiate() throws ReflectiveOperationException {
        // The nested selection factory is built first and passed as the single constructor
        // argument. A missing TrackSelection.Factory class fails here with ClassNotFoundException.
        return ReflectionHelper.newInstanceWithArgs(
                CLASS_NAME,
                new Class[]{
                        Class.forName("com.google.android.exoplayer2.trackselection.TrackSelection$Factory")
                },
                new Object[]{
                        trackSelectionProvider.instantiate()
                }
        );
    }
}
