/*
 * Creates the ExoPlayer instance by calling the static ExoPlayerFactory.newSimpleInstance(Context,
 * TrackSelector) reflectively and wraps the result in a ReflectivePlayer. The track selector chain
 * is built from its provider at this moment. Any failure along the way yields null instead of an
 * exception.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.ReflectionHelper;
import com.belbelix.sdk.vast.util.ReflectionHelper.ReflectionCall;

public final class ExoPlayerCreator {

    @Nullable
    public static ReflectivePlayer create(@NonNull Context context,
                                          @NonNull Factories.TrackSelectorProvider trackSelectorProvider) {
        if (!isAvailable()) {
            return null;
        }

        try {
            // The receiver is null because newSimpleInstance is static. The TrackSelector argument
            // is instantiated right here, which builds the whole track selection chain.
            Object player = new ReflectionCall(null, "newSimpleInstance")
                    .onClass(Class.forName("com.google.android.exoplayer2.ExoPlayerFactory"))
                    .withArgument(Context.class, context)
                    .withArgument(
                            Class.forName("com.google.android.exoplayer2.trackselection.TrackSelector"),
                            trackSelectorProvider.instantiate()
                    )
                    .execute();
            return new ReflectivePlayer(player);
        } catch (Exception e) {
            // Errors from building the nested chain also land here and become null, such as a
            // missing TrackSelection.Factory or BandwidthMeter class.
            return null;
        }
    }

    public static boolean isAvailable() {
        return ReflectionHelper.isClassAvailable("com.google.android.exoplayer2.ExoPlayerFactory");
    }
}
