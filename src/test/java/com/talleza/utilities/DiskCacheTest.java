/*
 * Stores three entries in DiskCache with lifetimes in seconds, reads them back, waits past the
 * shortest lifetime, then checks expiry and removal. The text value mixes quoted JSON with an
 * embedded newline, so reading it back shows the string returns unchanged.
 */
package com.talleza.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DiskCacheTest {

    @Test
    public void keepsTextAndFlagsForTheirLifetime() throws Exception {
        TallezaUtilities.init(RuntimeEnvironment.getApplication(), false);
        String json = "{\"config\":{\"endpoint\":\"http://127.0.0.1:1/\"}}\nsecond line";
        // Lifetime of 1 s; the 2592000 s below is thirty days, well beyond the test.
        DiskCache.get().put("RescueLibData", json, 1);
        DiskCache.get().put("splash_model", "{}", 2592000);
        DiskCache.get().put("can_show_dialog", false, 60);

        assertEquals(json, DiskCache.get().getAsString("RescueLibData"));
        assertFalse(DiskCache.get().getAsBoolean("can_show_dialog", true));
        // A key that was never written gives back the default passed in.
        assertTrue("nothing stored: the default", DiskCache.get().getAsBoolean("visible", true));
        // 1100 ms outlasts the 1 s lifetime; an expired entry reads as null.
        Thread.sleep(1100);
        assertNull(DiskCache.get().getAsString("RescueLibData"));
        assertEquals("{}", DiskCache.get().getAsString("splash_model"));

        DiskCache.get().remove("splash_model");
        assertNull(DiskCache.get().getAsString("splash_model"));
    }
}
