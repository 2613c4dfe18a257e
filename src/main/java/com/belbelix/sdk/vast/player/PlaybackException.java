package com.belbelix.sdk.vast.player;

import android.support.annotation.NonNull;

/**
 * Exception reported by player on playback failure.
 */
public class PlaybackException extends Exception {

    /**
     * The code is read from this source each time getErrorCode() is called; no message or cause is
     * passed to Exception.
     */
    @NonNull
    public final ErrorCodeSource errorSource;

    /**
     * Default constructor.
     */
    public PlaybackException(@NonNull ErrorCodeSource errorSource) {
        this.errorSource = errorSource;
    }

    /**
     * Exposes the error code.
     *
     * @return the error code.
     */
    public int getErrorCode() {
        return errorSource.getErrorCode();
    }
}
