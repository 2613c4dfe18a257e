/*
 * Keeps values in its own preferences file, "ExpirablePreferences", apart from the default ones.
 * Each value has a companion long stored under the key plus "_expires_at". read checks that
 * companion first and then falls back to Preferences.read for type matching. write stores both in
 * one editor, so value and expiry change together. An expired value is hidden, not removed, until
 * the key is written again.
 */
package com.talleza.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences that may expire: a value written with a lifetime reads as the default once the
 * lifetime has passed. Values are typed as in Preferences.
 */
public class ExpirablePreferences {

    private static final String EXPIRES = "_expires_at";

    private static SharedPreferences getPreferences() {
        return TallezaUtilities.context.getSharedPreferences("ExpirablePreferences", Context.MODE_PRIVATE);
    }

    public static <T> T read(String key, T defaultValue) {
        SharedPreferences preferences = getPreferences();
        long expiresAt = preferences.getLong(key + EXPIRES, 0);
        if (expiresAt > 0 && expiresAt <= System.currentTimeMillis()) {
            return defaultValue;
        }
        return Preferences.read(preferences, key, defaultValue);
    }

    /**
     * Kept until it is written again.
     */
    public static void write(String key, Object value) {
        write(key, value, 0);
    }

    /**
     * Kept for the given number of seconds; 0 or less keeps it for good.
     */
    public static void write(String key, Object value, int seconds) {
        long expiresAt = seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0;
        Preferences.put(getPreferences().edit(), key, value).putLong(key + EXPIRES, expiresAt).apply();
    }
}
