/*
 * Task that, once its base class delivers it, passes a failed ConnectionResult to the notifier
 * held by its connection context.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;

import javax.annotation.concurrent.GuardedBy;

public final class ConnectionFailedTask extends BaseTask2 {
    /**
     * Supplies the notifier that receives the failure; it is read only when the result is
     * delivered.
     */
    public final ConnectionContext context;
    public final ConnectionResult result;

    public ConnectionFailedTask(ConnectionContext connectionContext, TaskCallback2 taskCallback2, ConnectionResult connectionResult) {
        super(taskCallback2);
        this.context = connectionContext;
        this.result = connectionResult;
    }

    @Override
    @GuardedBy("mLock")
    public final void deliverResult() {
        // The @GuardedBy annotation states that callers hold mLock while this runs.
        ConnectionNotifier.onConnectionFailed(context.notifier, result);
    }
}
