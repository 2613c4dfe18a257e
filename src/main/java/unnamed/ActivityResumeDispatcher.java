/*
 * Relays one resume event: when lifecycle callbacks are registered, it immediately calls their
 * onActivityResumed with the stored activity.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

public final class ActivityResumeDispatcher implements ActivityCallbackRegistrar {
    public final Activity activity;

    public ActivityResumeDispatcher(ActivityTracker tracker, Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void registerActivityCallbacks(Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        activityLifecycleCallbacks.onActivityResumed(this.activity);
    }
}
