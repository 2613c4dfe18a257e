/*
 * Sets a device id and stores an address through Emails, then checks that System gives that
 * address back, along with a device id of 32 lower-case hex digits. The id must stay stable while
 * ANDROID_ID is unchanged and differ once it changes. System here is the package's own class, not
 * java.lang.System.
 */
package com.talleza.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SystemTest {

    @Test
    public void givesTheUsersEmailAndAnIdOfThisDevice() {
        Context context = RuntimeEnvironment.getApplication();
        TallezaUtilities.init(context, false);
        TallezaUtilities.UserEmail = null;
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-one");
        Emails.setUserEmail("ana@mail.example");

        assertEquals("ana@mail.example", System.getUserSystemEmail());
        String id = System.getUniqueDeviceId();
        // The id is passed as the assertion message, so a failed match shows the actual value.
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        assertEquals(id, System.getUniqueDeviceId());
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-two");
        assertNotEquals(id, System.getUniqueDeviceId());
    }
}
