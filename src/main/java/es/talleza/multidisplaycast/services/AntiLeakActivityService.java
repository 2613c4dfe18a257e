/*
 * Unbound service that reacts only to removal of the app's task. It releases the shared
 * CastManager, ignoring any exception, then stops itself.
 */
package es.talleza.multidisplaycast.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import unnamed.CastManager;

public class AntiLeakActivityService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            CastManager.getInstance().release();
        } catch (Exception e) {
            //swallow this
        }
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }
}
