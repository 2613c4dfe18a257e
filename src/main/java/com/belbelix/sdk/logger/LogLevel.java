package com.belbelix.sdk.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * Order is significant. Channels compare ordinals, and an event passes when its ordinal is at
 * least the channel's. Reordering these constants changes filtering.
 */
public enum  LogLevel {

    PRIVATE,
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR;

    /**
     * Public Helper to retrieve LogLevel enum by it's name
     *
     * @param levelName Level name, matched ignoring case
     * @return The enum representative. Null in case that level is invalid.
     */
    @Nullable
    public static LogLevel fromName(@NonNull String levelName) {
        // Null, empty or unknown names give null. For example, "warn" gives WARN.
        if (!TextUtils.isEmpty(levelName)) {
            for (LogLevel level : LogLevel.values()) {
                if (level.name().equalsIgnoreCase(levelName)) {
                    return level;
                }
            }
        }
        return null;
    }
}
