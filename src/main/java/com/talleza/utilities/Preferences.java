/*
 * readSharedPreference and writeSharedPreference work on the default preferences. The
 * package-level read and put are shared with ExpirablePreferences, so both files type values
 * alike. Reading goes through getAll and checks the stored value's class against the default's
 * class, so a mismatch returns the default instead of throwing ClassCastException.
 */
package com.talleza.utilities;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default shared preferences (the ones its settings screen writes). A value is read
 * with a default of its own type; a missing value, or one of another type, gives the default.
 */
@SuppressWarnings("deprecation")
public class Preferences {

    public static <T> T readSharedPreference(String key, T defaultValue) {
        return read(PreferenceManager.getDefaultSharedPreferences(TallezaUtilities.context), key, defaultValue);
    }

    /**
     * Booleans, ints, longs and floats keep their type; anything else is stored as its text.
     */
    public static void writeSharedPreference(String key, Object value) {
        put(PreferenceManager.getDefaultSharedPreferences(TallezaUtilities.context).edit(), key, value).apply();
    }

    public static <T> T read(String key, T defaultValue) {
        return readSharedPreference(key, defaultValue);
    }

    public static void write(String key, Object value) {
        writeSharedPreference(key, value);
    }

    @SuppressWarnings("unchecked")
    static <T> T read(SharedPreferences preferences, String key, T defaultValue) {
        Object value = preferences.getAll().get(key);
        // A null default accepts whatever is stored. An Integer stored under a key read with
        // default 0L gives 0L, since an Integer is not a Long.
        if (value == null || (defaultValue != null && !defaultValue.getClass().isInstance(value))) {
            return defaultValue;
        }
        return (T) value;
    }

    static SharedPreferences.Editor put(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value goes to putString as null, which SharedPreferences treats as removing
            // the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        return editor;
    }
}
