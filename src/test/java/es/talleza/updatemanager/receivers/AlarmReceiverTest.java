/*
 * Checks the update alarm cycle. initialize schedules an alarm repeating every 12 hours, and
 * firing its PendingIntent starts UpdateService, which the rule then runs. A later process is
 * simulated by clearing UpdateManager.instance and cancelling the alarm. BootReceiver must then
 * rebuild the manager from its saved configuration and schedule the same 12-hour alarm.
 */
package es.talleza.updatemanager.receivers;

import static com.talleza.utilities.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.TimeUnit;

import es.talleza.updatemanager.service.UpdateService;
import unnamed.UpdateChecks;
import unnamed.UpdateManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlarmReceiverTest {

    @Rule
    public final UpdateChecks checks = new UpdateChecks();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theAlarmChecksAndABootInALaterProcessSetsTheAlarmAgain() throws Exception {
        checks.initialize("stable");
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(TimeUnit.HOURS.toMillis(12), alarm.getIntervalMs());

        alarm.operation.send();
        // The service start comes asynchronously after send, so it is polled for; peek leaves the
        // intent in Robolectric's queue instead of taking it.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent check = shadowOf(app).peekNextStartedService();
        assertEquals(UpdateService.class.getName(), check.getComponent().getClassName());
        checks.runService();

        // a later process: the manager comes back from its saved configuration
        UpdateManager.instance = null;
        // Cancelling first ensures the next scheduled alarm is the one BootReceiver sets, not the
        // one left from initialize.
        alarms.cancel(alarm.operation);
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(TimeUnit.HOURS.toMillis(12), shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
        // The rebuilt manager's JSON URL points at the backend's stable.json, so the saved
        // configuration survived the cleared instance.
        assertEquals(checks.backend.base() + "releases/download/stable.json", UpdateManager.getInstance().getConfiguration().getJsonUrl());
    }
}
