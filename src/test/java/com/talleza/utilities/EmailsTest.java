/*
 * Covers how Emails keeps the user's address: encrypted in preferences under
 * USER_EMAIL_PREF_KEY_NEW, cached in TallezaUtilities.UserEmail, and copied to disk. setUp clears
 * the cached field and fixes ANDROID_ID, because the tests reset the cache to force getUserEmail
 * to read from storage, and the stored value is tied to that id.
 */
package com.talleza.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmailsTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        TallezaUtilities.init(context, false);
        // The static cache would otherwise carry an address over from an earlier test.
        TallezaUtilities.UserEmail = null;
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-one");
    }

    @Test
    public void keepsTheUserEmailEncryptedAndReadsItBack() {
        Emails.setUserEmail("ana@mail.example");
        String stored = Preferences.read(TallezaUtilities.USER_EMAIL_PREF_KEY_NEW, "");
        assertFalse(stored.isEmpty());
        // The stored value is neither empty nor the address in plain text.
        assertFalse(stored.contains("ana"));

        TallezaUtilities.UserEmail = null;
        assertEquals("ana@mail.example", Emails.getUserEmail());
    }

    @Test
    public void readsTheEmailFromItsCopyOnDiskWhenThePreferenceIsGone() {
        Emails.setUserEmail("ana@mail.example");
        // Blanking the preference forces the read to fall back on the disk copy.
        Preferences.write(TallezaUtilities.USER_EMAIL_PREF_KEY_NEW, "");
        TallezaUtilities.UserEmail = null;

        assertEquals("ana@mail.example", Emails.getUserEmail());
    }

    @Test
    public void anotherDeviceCannotReadTheStoredEmail() {
        Emails.setUserEmail("ana@mail.example");
        // With a different ANDROID_ID the read yields an empty string, neither an exception nor
        // the address.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-two");
        TallezaUtilities.UserEmail = null;

        assertEquals("", Emails.getUserEmail());
    }

    @Test
    public void adminUsersAreKnownByTheirEmail() {
        // False at the start because setUp cleared the cached address.
        assertFalse(Application.isAdminUser());
        Emails.setUserEmail("admin.two@mail.example");
        assertTrue(Application.isAdminUser());
    }
}
