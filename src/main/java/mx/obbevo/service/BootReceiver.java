/*
 * Schedules the update manager's recurring alarm whenever a broadcast arrives; the intent's action
 * is not checked. The builder is made once per receiver instance. onReceive adds the application's
 * three analytics trackers, sets the trigger value and the repeat interval to one hour each
 * (3,600,000 ms) and sets the JSON URL from UpdateJsonUrlProvider. It then builds the
 * configuration, initializes UpdateManager with it and schedules the alarm. Any exception, such as
 * a cast failure when the application is not YpApp, is printed and dropped.
 */
package mx.obbevo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.Tracker;

import es.talleza.updatemanager.configurations.UpdateManagerConfiguration;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import mx.obbevo.YpApp;

import unnamed.UpdateJsonUrlProvider;
import unnamed.UpdateManager;

public class BootReceiver extends BroadcastReceiver {

    public UpdateManagerConfiguration.Builder configBuilder;

    public BootReceiver() {
        configBuilder = new UpdateManagerConfiguration.Builder();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ArrayList<Tracker> trackers = new ArrayList<>();
            trackers.add(((YpApp) context.getApplicationContext()).getPrimaryTracker());
            trackers.add(((YpApp) context.getApplicationContext()).getSecondaryTracker());
            trackers.add(((YpApp) context.getApplicationContext()).getTertiaryTracker());

            configBuilder
                    .setAnalyticsTrackersList(trackers)
                    .setTriggerAtMillis(TimeUnit.HOURS.toMillis(1))
                    .setRepeatFrequency(TimeUnit.HOURS.toMillis(1))
                    .setJsonUrl(UpdateJsonUrlProvider.getUrl())
            ;

            UpdateManagerConfiguration configuration = configBuilder.build();
            UpdateManager.initialize(configuration).scheduleAlarm();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
