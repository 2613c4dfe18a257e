/*
 * Delivers an activity-resumed event for one stored activity to whichever lifecycle callbacks
 * object send receives. The monitor argument to the constructor is not kept.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

public final class ActivityResumeAction implements ActivityCallbackSender {
    public final Activity activity;

    public ActivityResumeAction(ActivityLifecycleMonitor monitor, Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void send(Application.ActivityLifecycleCallbacks callbacks) {
        callbacks.onActivityResumed(activity);
    }
}
