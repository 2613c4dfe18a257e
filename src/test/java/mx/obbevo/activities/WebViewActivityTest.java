/*
 * Checks the path from Router to the in-app browser under Robolectric. A plain host activity asks
 * Router to open a padded address, and the test builds WebViewActivity from the intent Router
 * started. It then checks the URL the web view loaded and the activity's EventBus registration
 * across its lifecycle.
 */
package mx.obbevo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.Router;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebViewActivityTest {

    /** Router opens a page in the in-app browser, which shows it and, as a YpActivity, hears the bus while it lives. */
    @Test
    public void routerOpensThePageInTheInAppBrowser() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The spaces around the address are there so the assertion below shows Router trims it
        // before handing it on.
        Router.INSTANCE.startNavigator(host, " http://127.0.0.1:1/help ", false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebViewActivity activity = controller.get();

        assertEquals("http://127.0.0.1:1/help", shadowOf(activity.webView).getLastLoadedUrl());
        // The bus holds the activity once setup has run and lets it go after destroy, so a
        // destroyed activity is not left reachable from the default bus.
        assertTrue(EventBus.getDefault().isRegistered(activity));
        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }
}
