package mx.obbevo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import mx.obbevo.YpApp;
import unnamed.DownloadUtils;
import unnamed.UpdateJsonUrlProvider;
import unnamed.UpdateManager;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    @After
    public void tearDown() {
        UpdateManager.instance = null;
        DownloadUtils.getDownloader().close();
    }

    /** On boot the app sets the hourly update check, reported to its own trackers. */
    @Test
    public void bootSetsTheHourlyUpdateCheck() {
        YpApp app = (YpApp) RuntimeEnvironment.getApplication();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(TimeUnit.HOURS.toMillis(1), shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
        assertEquals(UpdateJsonUrlProvider.getUrl(), UpdateManager.getInstance().getConfiguration().getJsonUrl());
        assertSame(app.getTertiaryTracker(), UpdateManager.getInstance().getConfiguration().getAnalyticsTrackersList().get(2));
    }
}
