/*
 * Adapts the Activity it holds to the ActivityListener interface, so that given lifecycle
 * callbacks can be told this activity was destroyed.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

public final class ActivityDestroyer implements ActivityListener {
    public final Activity activity;
    /**
     * The module argument is not stored; only the activity is kept.
     */
    public ActivityDestroyer(ActivityModule module, Activity activity) {
        this.activity = activity;
    }
    
    @Override public final void notifyActivityDestroyed(Application.ActivityLifecycleCallbacks callbacks) {
        callbacks.onActivityDestroyed(activity);
    }
}
