/*
 * Handles broadcasts by mapping the string extra "action" to CastManager calls. Any other or
 * missing action is ignored. equals is called on the literal, so a null extra needs no check.
 */
package es.talleza.multidisplaycast.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.CastManager;

/**
 * The actions of the cast notification (CastNotificationHelper): extra "action" "disconnect" ends the connection to
 * the device, "pause" pauses or resumes.
 */
public class CastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("action");
        if ("disconnect".equals(action)) {
            CastManager.getInstance().disconnect();
        } else if ("pause".equals(action)) {
            CastManager.getInstance().playPause();
        }
    }
}
