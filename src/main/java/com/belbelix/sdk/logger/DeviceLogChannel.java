/*
 * Writes each message straight to the Android log, with no buffering and one method per severity.
 * Debug output of 4000 characters or more is split into numbered 4000-character pieces.
 */
package com.belbelix.sdk.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * Writes to the Android log under the tag "Belbelix_SDK". The extra arguments are never printed.
 * A message prints when the channel level is at or below the message level, or when the tag is
 * loggable at that priority.
 */
public class DeviceLogChannel extends BaseLogger {


    public void logError(@NonNull String message, @Nullable Throwable throwable,
                         @Nullable String... extra) {
        // LogLevel is declared from least to most severe, so comparing ordinals works as a
        // threshold. ERROR is the last constant, so this test holds at every channel level and
        // errors always print.
        if (level.ordinal() <= LogLevel.ERROR.ordinal()
                || Log.isLoggable("Belbelix_SDK", Log.ERROR)) {
            Log.e("Belbelix_SDK", message, throwable);
        }
    }

    public void logVerbose(@NonNull String message, @Nullable String... extra) {
        if (level.ordinal() <= LogLevel.VERBOSE.ordinal()
                || Log.isLoggable("Belbelix_SDK", Log.VERBOSE)) {
            Log.v("Belbelix_SDK", message);
        }
    }

    public void logDebug(@NonNull String message, @Nullable String... extra) {
        if (level.ordinal() <= LogLevel.DEBUG.ordinal()
                || Log.isLoggable("Belbelix_SDK", Log.DEBUG)) {
            // Messages of 4000 characters or more are logged in pieces, after a line that gives
            // the total length.
            if (message.length() >= 4000) {
                Log.d("Belbelix_SDK", "Chunk message follow : " + message.length());
                // For a 9000-character message chunkCount is 2, so parts 0 to 2 cover 0–4000,
                // 4000–8000 and 8000–9000. An exact multiple such as 8000 also yields chunkCount 2
                // and ends with an empty Part_2_2.
                int chunkCount = message.length() / 4000;     // integer division
                for (int i = 0; i <= chunkCount; i++) {
                    int max = 4000 * (i + 1);
                    // The last piece takes the rest of the string, because substring with an end
                    // past the length would throw.
                    if (max >= message.length()) {
                        Log.d("Belbelix_SDK", "Part_" + i + "_" + chunkCount + ": "
                                + message.substring(4000 * i));
                    } else {
                        Log.d("Belbelix_SDK", "Part_" + i + "_" + chunkCount + ": "
                                + message.substring(4000 * i, max));
                    }
                }
            } else {
                Log.d("Belbelix_SDK", message);
            }
        }
    }

    public void logInfo(@NonNull String message, @Nullable String... extra) {
        if (level.ordinal() <= LogLevel.INFO.ordinal()
                || Log.isLoggable("Belbelix_SDK", Log.INFO)) {
            Log.i("Belbelix_SDK", message);
        }
    }


    public void logWarn(@NonNull String message, @Nullable String... extra) {
        if (level.ordinal() <= LogLevel.WARN.ordinal()
                || Log.isLoggable("Belbelix_SDK", Log.WARN)) {
            Log.w("Belbelix_SDK", message);
        }
    }
}
