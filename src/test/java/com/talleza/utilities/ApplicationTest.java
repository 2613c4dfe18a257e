/*
 * Fills each kind of app storage through its helper, namely preferences, expirable preferences,
 * the disk cache and a plain file in the files directory, then calls clearApplicationDataAndFinish
 * on a started activity. The assertions check that every value reads back as its default or is
 * gone, that the activity is finishing, and that it launched the exit activity with a
 * task-clearing flag.
 */
package com.talleza.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talleza.utilities.activities.TallezaExitAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApplicationTest {

    @Test
    public void clearingTheDataWipesPreferencesFilesAndCachesAndClosesTheApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TallezaUtilities.init(context, false);
        Preferences.writeSharedPreference("WebUser", "{\"id\":\"7\"}");
        ExpirablePreferences.write("mcr", 40);
        DiskCache.get().put("splash_model", "{}", 2592000);
        // A plain file in the files directory shows that the wipe reaches more than the helpers'
        // own storage.
        File database = new File(context.getFilesDir(), "pvhtdb_383");
        Files.writeToFile(database.getPath(), "movies");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Application.clearApplicationDataAndFinish(activity);

        assertEquals("", Preferences.readSharedPreference("WebUser", ""));
        // The cast makes assertEquals compare two ints rather than an Integer against an Object.
        assertEquals(0, (int) ExpirablePreferences.read("mcr", 0));
        assertNull(DiskCache.get().getAsString("splash_model"));
        assertFalse(database.exists());
        assertTrue(activity.isFinishing());
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals(TallezaExitAppActivity.class.getName(), exit.getComponent().getClassName());
        // Tested by bit mask because other flags may be set on the intent as well.
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
