/*
 * Calls the static getUserAgent(Context, String) of ExoPlayer's Util class through reflection, so
 * this code runs whether or not that library is on the classpath. resolveUserAgent returns null
 * when the class is absent or when the reflective call throws.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.ReflectionHelper;

/**
 * Reflective access to {@link com.google.android.exoplayer2.util.Util}.
 */
public final class ExoPlayerUtil {

    private static final String CLASS_NAME = "com.google.android.exoplayer2.util.Util";

    @Nullable
    public static String resolveUserAgent(@NonNull final Context context, @NonNull final String agent) {

        // Checked first, so a missing library returns null before Class.forName is tried.
        if (!isAvailable()) {
            return null;
        }

        try {
            // The null target makes this a static call, and the two withParam types give the
            // signature that is looked up.
            return (String) new ReflectionHelper.ReflectionCall(null, "getUserAgent")
                    .inClass(Class.forName(CLASS_NAME))
                    .withParam(Context.class, context)
                    .withParam(String.class, agent)
                    .invoke();
        } catch (Exception ignored) {
            // couldn't load ExoPlayer class/method
        }

        return null;
    }

    public static boolean isAvailable() {
        return ReflectionHelper.isClassAvailable(CLASS_NAME);
    }
}
