package unnamed;

import android.app.Activity;
import android.support.annotation.Nullable;

/**
 * Schedules loading of ad content for an activity.
 */
public final class AdLoadDispatcher {

  /**
   * parentActivity may be null. It is passed to the task unchanged.
   */
  public static void startLoad(@Nullable Activity parentActivity,
      AdTracking.Trigger type, String adUnitId,
      AdLoadListener loadListener) {
    AdUtils.execute(new AdLoadTask(type, adUnitId,
        parentActivity, loadListener));
  }
}
