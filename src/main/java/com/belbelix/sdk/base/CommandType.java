/*
 * Kinds of mediation command. parse matches names case-insensitively, e.g. "show_ad" gives
 * SHOW_AD, and returns null rather than UNKNOWN for null or unmatched input.
 */
package com.belbelix.sdk.base;

import android.support.annotation.Nullable;

public enum CommandType {
    GET_CLIENT_AD,
    GET_SERVER_AD,
    SHOW_AD,
    UNKNOWN;

    @Nullable
    public static CommandType parse(@Nullable String value) {
        for (CommandType type : values()) {
            if (type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
