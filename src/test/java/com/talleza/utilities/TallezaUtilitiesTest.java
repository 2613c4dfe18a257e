/*
 * Builds a UtilitiesConfiguration with the app's Builder calls, passes it to
 * TallezaUtilities.init, and checks the stored context, the key from getConfigurationParam, and
 * the notification channels created from NotificationChannels. A second test shows that build
 * refuses an empty key with a NullPointerException whose message begins with the parameter name.
 */
package com.talleza.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.talleza.utilities.configuration.UtilitiesConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.NotificationChannels;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TallezaUtilitiesTest {

    /**
     * The Builder calls of YpApp.buildUtilitiesConfiguration, with test values for its two
     * constants (YpApp and ConfigConstants are not in the build yet).
     */
    private static UtilitiesConfiguration.Builder appConfiguration(Context context) {
        // Each setter returns the builder, so a test can override one value before build, as the
        // refusal test does with an empty key.
        return new UtilitiesConfiguration.Builder(context)
                .setLlldspdld("test-api-key")
                .setLudaprp("http://127.0.0.1:1/adroller/")
                .setPushChannels(NotificationChannels.getAllChannels())
                .setCrashlyticsClass(Crashlytics.class)
                .setDebugMode(false);
    }

    @Test
    public void initSetsTheContextAndCreatesTheAppsNotificationChannels() {
        Context context = RuntimeEnvironment.getApplication();
        // This init takes a built configuration, while the other tests in this package use
        // init(context, false).
        TallezaUtilities.init(appConfiguration(context).build());

        assertSame(context, TallezaUtilities.context);
        assertEquals("test-api-key", TallezaUtilities.getConfigurationParam());
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Every channel from getAllChannels is registered, no more and no fewer.
        assertEquals(NotificationChannels.getAllChannels().size(), manager.getNotificationChannels().size());
        NotificationChannel updates = manager.getNotificationChannel(NotificationChannels.updatesChannel.getId());
        assertEquals("Actualizaciones", updates.getName());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, updates.getImportance());
        assertNull("a channel that does not vibrate is silent", updates.getSound());
        NotificationChannel blog = manager.getNotificationChannel(NotificationChannels.blogNewsChannel.getId());
        // The blog channel has low importance yet vibrates, so importance and vibration are set
        // per channel.
        assertEquals(NotificationManager.IMPORTANCE_LOW, blog.getImportance());
        assertTrue(blog.shouldVibrate());
        // The update manager gets the very same channel instance.
        assertSame(NotificationChannels.updatesChannel, TallezaUtilities.getNotificationChannelForUpdateManager());
    }

    @Test
    public void aConfigurationWithoutItsKeyIsRefused() {
        try {
            // An empty key counts as missing: build throws NullPointerException instead of keeping
            // it.
            appConfiguration(RuntimeEnvironment.getApplication()).setLlldspdld("").build();
            fail("built without a key");
        } catch (NullPointerException e) {
            // The message, also used as the assertion text, must start with the parameter name.
            assertTrue(e.getMessage(), e.getMessage().startsWith("llldspdld"));
        }
    }
}
