/*
 * Follows the cover change from the profile screen. A signed-in user's profile is opened, its
 * change-cover button is clicked, and the intent it fires builds the covers activity. Once the
 * adapter exists, the list is checked and the third cover is picked. The activity finishing marks
 * the choice as sent, after which the saved profile is read.
 */
package mx.obbevo.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talleza.utilities.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import mx.obbevo.R;
import mx.obbevo.WithBackend;
import unnamed.MyProfileFragment;
import unnamed.ReferralCodeProvider;

@RunWith(RobolectricTestRunner.class)
public class ChangeCoverActivityTest extends WithBackend {

    /** From my profile: the server's covers in a grid; the one picked is sent and becomes the profile's cover. */
    @Test
    public void showsTheServersCoversAndThePickBecomesTheProfilesCover() throws Exception {
        AccountSupport.signIn("portada@mail.example", "clave");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        MyProfileFragment fragment = (MyProfileFragment) profile.getSupportFragmentManager().findFragmentByTag("SettingsFragment");
        fragment.view.findViewById(R.id.changeCover).performClick();
        Intent open = shadowOf(profile).getNextStartedActivity();
        ChangeCoverActivity covers = Robolectric.buildActivity(ChangeCoverActivity.class, open).setup().get();
        // The covers come from the backend, so the adapter is polled for rather than read right
        // after setup.
        TestSupport.waitFor(() -> covers.coversAdapter != null);

        String third = Backend.get().base() + "media/backgrounds/3.png";
        assertEquals(4, covers.coversAdapter.getCount());
        assertEquals(third, covers.coversAdapter.getItem(2));
        // Position 2 is the third item, whose URL was built above.
        covers.coverGrid.performItemClick(null, 2, 0);
        TestSupport.waitFor(covers::isFinishing);
        assertEquals(third, ReferralCodeProvider.loadFromPreferences().coverPhoto);
    }
}
