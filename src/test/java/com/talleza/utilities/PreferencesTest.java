/*
 * Round-trips boolean, int, long, float and string values through Preferences, and checks that
 * they land in the default shared preferences that PreferenceManager returns. It also checks the
 * fallback rules: a missing key, or one holding a value of another type, reads as the default
 * passed in, without an exception.
 */
package com.talleza.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreferencesTest {

    @Before
    public void setUp() {
        TallezaUtilities.init(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void writesAndReadsEachTypeInTheAppsDefaultPreferences() {
        Preferences.writeSharedPreference("notif_movie", false);
        Preferences.writeSharedPreference("video_ratio", 2);
        // A value past the int range, which must be kept as a long rather than truncated.
        Preferences.writeSharedPreference("stats_expire_time", 1234567890123L);
        Preferences.writeSharedPreference("brightness_value", 0.5f);
        Preferences.write("WebUser", "{\"id\":\"7\"}");

        assertFalse(Preferences.readSharedPreference("notif_movie", true));
        assertEquals(2, (int) Preferences.readSharedPreference("video_ratio", 0));
        assertEquals(1234567890123L, (long) Preferences.readSharedPreference("stats_expire_time", -1L));
        // A zero delta works because 0.5 is exact in binary, so only an exact match passes.
        assertEquals(0.5f, Preferences.readSharedPreference("brightness_value", -1f), 0f);
        assertEquals("{\"id\":\"7\"}", Preferences.read("WebUser", ""));
        // the settings screen reads and writes the same preferences
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("notif_movie", true));
    }

    @Test
    public void aMissingValueOrOneOfAnotherTypeGivesTheDefault() {
        // A string stored under a key that is then read as a boolean gives the default true rather
        // than a ClassCastException.
        Preferences.writeSharedPreference("is_logged", "yes");
        assertTrue(Preferences.readSharedPreference("is_logged", true));
        // Never written here, so the default comes back.
        assertEquals("automatic", Preferences.readSharedPreference("interal_player_to_use", "automatic"));
    }
}
