/*
 * Keeps one process-wide holder of Google Analytics trackers. Trackers are created lazily, one per
 * Target, and cached in a map. initialize must run once before getInstance; a second initialize
 * throws, and getInstance before initialize throws.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

import mx.obbevo.R;

/**
 * Holds the analytics trackers used by this application.
 */

public final class AnalyticsTrackers {
  public enum Target {
    APP,
  }

  public static AnalyticsTrackers instance;

  /**
   * Initializes the analytics trackers. Must be called only once.
   */
  public static synchronized void initialize(Context context) {
    if (instance != null) {
      throw new IllegalStateException("Extra call to initialize analytics trackers");
    }

    instance = new AnalyticsTrackers(context);
  }

  /**
   * Gets the shared instance.
   */
  public static synchronized AnalyticsTrackers getInstance() {
    if (instance == null) {
      throw new IllegalStateException("Call initialize() before getInstance()");
    }

    return instance;
  }

  public final Context appContext;
  public final Map<Target, Tracker> trackers = new HashMap<Target, Tracker>();

  public AnalyticsTrackers(Context context) {
    // Only the application context is kept, so the holder does not retain an activity or other
    // short-lived context.
    this.appContext = context.getApplicationContext();
  }

  /**
   * Synchronized so that concurrent first calls create only one tracker per target. Later calls
   * return the cached one.
   */
  public synchronized Tracker getTracker(Target target) {
    if (!trackers.containsKey(target)) {
      Tracker tracker;
      switch (target) {
        case APP:
          tracker = GoogleAnalytics.getInstance(appContext).newTracker(R.xml.app_tracker);
          break;
        default:
        	// Any target without a case here throws instead of caching a null tracker.
        	throw new IllegalArgumentException("Unhandled analytics target " + target);
      }
      trackers.put(target, tracker);
    }
    return trackers.get(target);
  }
}
