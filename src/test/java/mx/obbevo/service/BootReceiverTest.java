package mx.obbevo.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import backend.Backend;
import mx.obbevo.WithBackend;
import mx.obbevo.YpApp;
import unnamed.UpdateManager;

/**
 * The device's boot, with the replacement backend as the app's server: the app's receiver sets the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest extends WithBackend {

    @Test
    public void aBootSetsTheHourlyUpdateCheckOnTheUpdateJson() {
        UpdateManager.instance = null;
        new BootReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));

        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertEquals(TimeUnit.HOURS.toMillis(1), shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
        assertEquals(Backend.get().base() + "releases/download/version.json", UpdateManager.getInstance().getConfiguration().getJsonUrl());
    }

    /** The update check that a boot sets tracks its events once on each of the app's three trackers. */
    @Test
    public void aBootsUpdateCheckTracksOnEachOfTheAppsTrackersOnce() {
        UpdateManager.instance = null;
        YpApp app = (YpApp) RuntimeEnvironment.getApplication();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        UpdateManager.getInstance().trackAnalyticsEvent("check", "boot");
        assertEquals(1, app.getPrimaryTracker().hits.size());
        assertEquals(1, app.getSecondaryTracker().hits.size());
        assertEquals(1, app.getTertiaryTracker().hits.size());
    }
}
