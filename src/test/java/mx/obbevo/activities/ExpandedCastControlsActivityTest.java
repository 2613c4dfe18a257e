/*
 * Starts the expanded cast controls activity under Robolectric, without the WithBackend setup, and
 * checks that its banner exists and its options menu was inflated.
 */
package mx.obbevo.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mx.obbevo.R;
import unnamed.DownloadUtils;

@RunWith(RobolectricTestRunner.class)
public class ExpandedCastControlsActivityTest {

    /** The app's download queue, opened at its start, is closed with the test's app. */
    @After
    public void closeDownloads() {
        DownloadUtils.getDownloader().close();
    }

    /** The app's expanded controls open with their banner and their menu set up. */
    @Test
    public void opensWithTheRouteButtonSetUp() throws Exception {
        // setup runs create through resume, so the banner and menu exist when read.
        ExpandedCastControlsActivity activity = Robolectric.buildActivity(ExpandedCastControlsActivity.class).setup().get();
        assertNotNull(activity.adBanner);
        Menu menu = shadowOf(activity).getOptionsMenu();
        // The DLNA item is hidden on this screen, leaving the media route item as the cast
        // control.
        assertFalse(menu.findItem(R.id.dlnaCast).isVisible());
        assertNotNull(menu.findItem(R.id.media_route_menu_item));
    }
}
