/*
 * Supplies ExoPlayer's DefaultExtractorsFactory, built with its no-argument constructor, as the
 * extractors factory that ExtractorMediaSource needs to parse media containers. create returns
 * null when the class is absent, which stops the media source chain in ExoPlayerBuilder.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.ReflectionHelper;

public final class ExtractorsFactoryWrapper implements Factories.ExtractorsProvider {

    private static final String CLASS_NAME = "com.google.android.exoplayer2.extractor.DefaultExtractorsFactory";

    @Nullable
    public static ExtractorsFactoryWrapper create() {
        if (!isAvailable()) {
            return null;
        }

        return new ExtractorsFactoryWrapper();
    }

    public static boolean isAvailable() {
        return ReflectionHelper.isClassAvailable(CLASS_NAME);
    }

    @NonNull
    @Override
    public Object instantiate() throws ReflectiveOperationException {
        return ReflectionHelper.newInstance(CLASS_NAME);
    }
}
