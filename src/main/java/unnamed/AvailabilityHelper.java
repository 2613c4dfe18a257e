/*
 * Tracks, for one Activity, whether Google Play services is available, and exposes the outcome as
 * a task. get looks up a helper registered on the activity's lifecycle host under
 * "GmsAvailabilityHelper" and creates and registers one if none exists. It also swaps in a fresh
 * task source when the previous task has finished. f completes the task with null when the
 * availability check returns 0 and otherwise starts resolution; connection failures and e end the
 * task with an exception.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.util.concurrent.CancellationException;

public class AvailabilityHelper extends ErrorResolvingCallback {
    public TaskSource<Void> availabilityTaskSource = new TaskSource<>();

    public AvailabilityHelper(LifecycleHost lifecycleHost) {
        super(lifecycleHost);
        // Registering under this key is what lets get find the same helper on later calls.
        this.a.addCallback("GmsAvailabilityHelper", this);
    }

    public static AvailabilityHelper get(Activity activity) {
        LifecycleHost fragment = LifecycleCallback.a(activity);
        AvailabilityHelper availabilityHelper = fragment.getCallbackOrNull("GmsAvailabilityHelper", AvailabilityHelper.class);
        if (availabilityHelper == null) {
            return new AvailabilityHelper(fragment);
        }
        // A finished task can't be completed again, so a new source is made for the new request.
        if (availabilityHelper.availabilityTaskSource.getTask().isComplete()) {
            availabilityHelper.availabilityTaskSource = new TaskSource<>();
        }
        return availabilityHelper;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult, int i) {
        this.availabilityTaskSource.setException(ApiExceptions.fromConnectionResult(connectionResult));
    }

    @Override
    public final void e() {
        super.e();
        // trySetException is used because the task may already be complete, in which case the
        // cancellation changes nothing.
        this.availabilityTaskSource.trySetException(new CancellationException("Host activity was destroyed before Google Play services could be made available."));
    }

    @Override
    public final void f() {
        int resultCode = this.apiAvailability.a((Context) this.a.getActivity());
        if (resultCode == 0) {
            this.availabilityTaskSource.setResult(null);
        } else if (!this.availabilityTaskSource.getTask().isComplete()) {
            resolveConnectionResult(new ConnectionResult(resultCode, null), 0);
        }
    }

    public final ResultTask<Void> getTask() {
        return this.availabilityTaskSource.getTask();
    }
}
