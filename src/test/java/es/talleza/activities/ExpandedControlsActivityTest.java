/*
 * Builds ExpandedControlsActivity through setup and reads the options menu it created. Two items
 * must be hidden: dlnaCast, and the media route item, because the test environment finds no Cast
 * device. After each test the app's download queue is closed.
 */
package es.talleza.activities;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import es.talleza.multidisplaycast.R;
import unnamed.DownloadUtils;

@RunWith(RobolectricTestRunner.class)
public class ExpandedControlsActivityTest {

    /** The app's download queue, opened at its start, is closed with the test's app. */
    @After
    public void closeDownloads() {
        DownloadUtils.getDownloader().close();
    }

    /** The expanded controls open with the Google Cast route button set up, and without the cast button. */
    @Test
    public void opensWithTheRouteButtonSetUp() {
        ExpandedControlsActivity activity = Robolectric.buildActivity(ExpandedControlsActivity.class).setup().get();
        // Robolectric's shadow hands back the menu the activity filled during setup, so item
        // visibility can be read without any UI.
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertFalse(menu.findItem(R.id.dlnaCast).isVisible());
        // no Cast device is found here, so the route button stays hidden
        assertFalse(menu.findItem(R.id.media_route_menu_item).isVisible());
    }
}
