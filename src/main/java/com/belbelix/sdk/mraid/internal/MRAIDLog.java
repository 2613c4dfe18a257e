/*
 * Adds a fixed MRAID prefix to each message and passes it to the SDK logger at debug, verbose or
 * error level, so MRAID output can be picked out of the SDK's log.
 */
package com.belbelix.sdk.mraid.internal;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.logger.Logger;

/**
 * The MRAID classes' log, written through the SDK's {@link Logger}.
 */
public final class MRAIDLog {

    private MRAIDLog() {
    }

    public static void d(@NonNull String message) {
        Logger.debug("[MRAID] " + message);
    }

    public static void v(@NonNull String message) {
        Logger.verbose("[MRAID] " + message);
    }

    public static void e(@NonNull String message, @Nullable Throwable throwable) {
        Logger.error("[MRAID] " + message, throwable);
    }
}
