/*
 * Contract for objects that say whether they handle an activity and receive its resume and pause
 * events.
 */
package unnamed;

import android.app.Activity;

public interface ActivityCallback {
    boolean canHandle(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);
}
