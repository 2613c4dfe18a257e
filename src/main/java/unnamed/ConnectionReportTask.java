/*
 * Task that, when executed, reports a fixed ConnectionResult with code 16 and no resolution
 * PendingIntent to the progress callbacks it was given at construction.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;

import javax.annotation.concurrent.GuardedBy;

public final class ConnectionReportTask extends BaseTask2 {
    public ConnectionReportTask(ConnectionContext reportingConnectionResult, TaskCallback2 taskCallback, ConnectionClient.ConnectionProgressReportCallbacks connectionProgressReportCallbacks) {
        super(taskCallback);
        this.reportCallbacks = connectionProgressReportCallbacks;
    }

    public final ConnectionClient.ConnectionProgressReportCallbacks reportCallbacks;

    @Override
    @GuardedBy("mLock")
    public final void execute() {
        reportCallbacks.a(new ConnectionResult(16, null));
    }
}
