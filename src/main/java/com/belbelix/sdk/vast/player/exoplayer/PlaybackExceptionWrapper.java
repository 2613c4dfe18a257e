/*
 * Maps an ExoPlaybackException to an SDK error code by reading its int type field reflectively and
 * comparing it with the TYPE_SOURCE and TYPE_RENDERER constants. Those constants are read once,
 * when this class is initialised, so loading this class fails if ExoPlaybackException can't be
 * found. getErrorCode returns 0 for the source type, 1 for the renderer type and 4 for any other.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.player.ErrorCodeSource;

public class PlaybackExceptionWrapper implements ErrorCodeSource {

    /**
     * Static initialisers run on first use of the class, so an IllegalStateException thrown while
     * reading these surfaces as ExceptionInInitializerError.
     */
    public static final int typeSource = readTypeSource();
    public static final int typeRenderer = readTypeRenderer();

    @NonNull
    public final Throwable cause;

    public PlaybackExceptionWrapper(@NonNull Throwable cause) {
        this.cause = cause;
    }

    public static int readIntField(@NonNull String name, @NonNull Class clazz) {
        return readIntField(name, clazz, null);
    }

    /**
     * A null instance reads a static field, otherwise the named public field of that object. Any
     * reflection failure becomes IllegalStateException naming the field.
     */
    public static int readIntField(@NonNull String name,
                                   @NonNull Class clazz,
                                   @Nullable Object instance) {
        try {
            return clazz.getField(name).getInt(instance);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to get value from field [" + name + "]", e);
        }
    }

    private int getType() {
        // If cause is not an ExoPlaybackException, getInt rejects it and this throws
        // IllegalStateException.
        return readIntField("type", getExoPlaybackExceptionClass(), cause);
    }

    public static Class getExoPlaybackExceptionClass() {
        try {
            return Class.forName("com.google.android.exoplayer2.ExoPlaybackException");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Failed to find a class [com.google.android.exoplayer2.ExoPlaybackException]");
        }
    }

    public static int readTypeSource() {
        return readIntField("TYPE_SOURCE", getExoPlaybackExceptionClass());
    }

    public static int readTypeRenderer() {
        return readIntField("TYPE_RENDERER", getExoPlaybackExceptionClass());
    }

    @Override
    public int getErrorCode() {
        final int type = getType();
        // Compares against the values read at runtime, not literals. A type equal to typeRenderer
        // returns 1, whatever number that constant holds.
        if (type == typeSource) {
            return 0;
        } else if (type == typeRenderer) {
            return 1;
        } else {
            return 4;
        }
    }
}
