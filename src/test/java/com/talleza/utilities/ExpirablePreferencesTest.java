/*
 * Writes one value with a 1 s lifetime and one with none, waits past that second, and checks that
 * only the timed value falls back to its default. Writing the timed key again must start a fresh
 * lifetime instead of keeping the one that has passed.
 */
package com.talleza.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExpirablePreferencesTest {

    @Test
    public void aValueWithALifetimeReadsAsTheDefaultOnceItHasPassed() throws Exception {
        TallezaUtilities.init(RuntimeEnvironment.getApplication(), false);
        ExpirablePreferences.write("can_check", false, 1);
        ExpirablePreferences.write("mcr", 25);

        assertFalse(ExpirablePreferences.read("can_check", true));
        // 1100 ms, which is 100 ms past the lifetime.
        Thread.sleep(1100);
        assertTrue(ExpirablePreferences.read("can_check", true));
        assertEquals("no lifetime: kept", 25, (int) ExpirablePreferences.read("mcr", 0));

        ExpirablePreferences.write("can_check", false, 60);
        assertFalse("written again: a new lifetime", ExpirablePreferences.read("can_check", true));
    }
}
