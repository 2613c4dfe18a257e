/*
 * Runs an update check through the shared UpdateManager whenever this receiver gets a broadcast,
 * passing a null callback because no caller here waits for the result.
 */
package es.talleza.updatemanager.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.UpdateCallback;
import unnamed.UpdateManager;

public class AlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        UpdateManager.getInstance().checkForUpdates((UpdateCallback) null);
    }
}
