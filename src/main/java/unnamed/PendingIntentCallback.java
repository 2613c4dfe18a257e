/*
 * On execute, casts the client to ClientImpl, removes activity updates for the stored
 * PendingIntent, then sets Status.a as the result.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public final class PendingIntentCallback extends StatusResultCallback3 {
    public final PendingIntent pendingIntent;

    public PendingIntentCallback(ActivityRecognitionApiImpl activityRecognitionApiImpl, ApiClient apiClient, PendingIntent pendingIntent) {
        super(apiClient);
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void execute(ClientApi.AnyClient anyClient) throws RemoteException {
        ((ClientImpl) anyClient).removeActivityUpdates(this.pendingIntent);
        // Set only after the removal returns; a RemoteException from it propagates and skips
        // setResult.
        setResult(Status.a);
    }
}
