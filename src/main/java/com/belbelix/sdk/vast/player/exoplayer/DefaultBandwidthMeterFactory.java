/*
 * Wraps ExoPlayer's DefaultBandwidthMeter behind two provider roles. One object can then feed both
 * the track selection chain, as a bandwidth meter, and the data source chain, as a transfer
 * listener. create returns null when the class can't be loaded, and instantiate builds it with its
 * no-argument constructor on each call.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;

public final class DefaultBandwidthMeterFactory implements Factories.BandwidthMeterProvider, Factories.TransferListenerProvider {

    private static final String CLASS_NAME = "com.google.android.exoplayer2.upstream.DefaultBandwidthMeter";

    @Nullable
    public static DefaultBandwidthMeterFactory create() {
        if (!isAvailable()) {
            return null;
        }

        return new DefaultBandwidthMeterFactory();
    }

    public static boolean isAvailable() {
        return ReflectionHelper.isClassAvailable(CLASS_NAME);
    }

    /**
     * The listed exceptions are all ReflectiveOperationException subtypes, so this still satisfies
     * the interface's throws clause.
     */
    @NonNull
    @Override
    public Object instantiate()
            throws ClassNotFoundException, InvocationTargetException, NoSuchMethodException,
                   InstantiationException, IllegalAccessException {
        return ReflectionHelper.newInstance(CLASS_NAME);
    }
}
