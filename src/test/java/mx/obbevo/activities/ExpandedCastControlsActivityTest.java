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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import mx.obbevo.R;
import unnamed.AdsTestSupport;
import unnamed.CastManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExpandedCastControlsActivityTest {

    @After
    public void tearDown() {
        AdsTestSupport.stop();
    }

    /** The app's expanded controls open with their banner and their menu set up. */
    @Test
    public void opensWithTheRouteButtonSetUp() throws Exception {
        AdsTestSupport.start();
        CastManager.init(RuntimeEnvironment.getApplication());
        ExpandedCastControlsActivity activity = Robolectric.buildActivity(ExpandedCastControlsActivity.class).setup().get();
        assertNotNull(activity.adBanner);
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertFalse(menu.findItem(R.id.dlnaCast).isVisible());
        assertNotNull(menu.findItem(R.id.media_route_menu_item));
    }
}
