/*
 * Packages a call to ApplicationHelper.handleActivity with the helper and activity captured at
 * construction, so it can be run later by anything that accepts a Runnable.
 */
package unnamed;

import android.app.Activity;

public final class ActivityRunnable implements Runnable {
    public final ApplicationHelper presenter;
    public final Activity activity;

    public ActivityRunnable(ApplicationHelper presenter, Activity activity) {
        this.presenter = presenter;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ApplicationHelper.handleActivity(presenter, activity);
    }
}
