/*
 * Builds TallezaExitAppActivity only as far as onCreate and checks it is already finishing, so the
 * activity ends itself during creation without waiting for start or resume.
 */
package com.talleza.utilities.activities;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TallezaExitAppActivityTest {

    @Test
    public void closesAsSoonAsItStarts() {
        assertTrue(Robolectric.buildActivity(TallezaExitAppActivity.class).create().get().isFinishing());
    }
}
