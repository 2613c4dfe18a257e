/*
 * Checks the settings screen. open() starts SettingsActivity with a given intent and looks up the
 * SettingsFragment by its tag. click() taps a preference's row in the list, so the fragment's own
 * click handling runs and the stored values change. The signed-in test covers which categories
 * exist, stored switches, the version summary and the download settings link; the signed-out test
 * checks that the account categories are missing.
 */
package mx.obbevo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListView;

import com.talleza.utilities.Application;
import com.talleza.utilities.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mx.obbevo.WithBackend;
import unnamed.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends WithBackend {

    /**
     * Returns null if no fragment has that tag, and later calls on it then fail with
     * NullPointerException.
     */
    private static SettingsFragment open(Intent intent) {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("SettingsFragment");
    }

    /** Clicks the preference's row in the list, as a tap does. */
    private static void click(SettingsFragment fragment, String key) {
        ListView list = fragment.getListView();
        Preference preference = fragment.findPreference(key);
        // Compares by identity, because the adapter's items are the Preference objects themselves.
        // A key whose preference is not listed ends in an AssertionError naming the key.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                // The click goes by list position only; no row view is passed.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(key + " not listed");
    }

    /** Signed in: the account part, the notification switches stored, the download settings opened, the version shown. */
    @Test
    public void storesTheNotificationSwitchesOpensTheDownloadSettingsAndShowsTheVersion() {
        AccountSupport.signIn("ana@mail.example", "secreto");
        // jump_to_position 8 should scroll row 8 to the top. The scroll runs later on the main
        // looper, which is why the looper is idled before the first visible position is checked.
        SettingsFragment fragment = open(new Intent().putExtra("jump_to_position", 8));

        assertNotNull(fragment.findPreference("account_category"));
        assertNotNull(fragment.findPreference("youpass_category"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, fragment.getListView().getFirstVisiblePosition());
        // notif_movie_trailer defaults to true when unread, so one tap stores false.
        click(fragment, "notif_movie_trailer");
        assertFalse(Preferences.readSharedPreference("notif_movie_trailer", true));
        // Turning disable_all_notifications on also disables the individual switches, such as
        // notif_new_movies.
        click(fragment, "disable_all_notifications");
        assertTrue(Preferences.readSharedPreference("disable_all_notifications", false));
        assertFalse(fragment.findPreference("notif_new_movies").isEnabled());

        // The summary joins the package name, the version name and, after "compilación", the
        // version code.
        assertEquals("mx.obbevo " + Application.getVersionName() + " - compilación " + Application.getVersionCode(),
                fragment.findPreference("app_version").getSummary().toString());
        click(fragment, "go_download_manager_settings");
        assertEquals("mx.obbevo.activities.DownloadManagerSettingsActivity",
                shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Signed out: no account and no YouPass part. */
    @Test
    public void aSignedOutUserHasNoAccountPart() {
        SettingsFragment fragment = open(new Intent());

        assertNull(fragment.findPreference("account_category"));
        assertNull(fragment.findPreference("youpass_category"));
        assertNotNull(fragment.findPreference("push_groups"));
    }
}
