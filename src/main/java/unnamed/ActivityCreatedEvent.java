/*
 * Stores an activity and its saved-state bundle, then replays them as onActivityCreated on any
 * lifecycle callback it is dispatched to.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * {@link ActivityListener} that forwards an activity-created event.
 */
public final class ActivityCreatedEvent implements ActivityListener {

  public final Activity activity;
  public final Bundle savedInstanceState;

  /**
   * Creates a new instance.
   */
  public ActivityCreatedEvent(ActivityModule module, Activity activity, Bundle savedInstanceState) {
    this.activity = activity;
    this.savedInstanceState = savedInstanceState;
  }

  /**
   * Each callback it is dispatched to receives the same stored activity and bundle.
   */
  @Override public void dispatchTo(Application.ActivityLifecycleCallbacks callback) {
    callback.onActivityCreated(activity, savedInstanceState);
  }
}
