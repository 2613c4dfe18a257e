/*
 * Static holder for one optional StatisticalEventTracker, which records connection, wake-lock and
 * stats events and reports stats. setTracker replaces the tracker and getTracker returns whatever
 * was last set.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.stats.ConnectionEvent;
import com.google.android.gms.common.stats.StatsEvent;
import com.google.android.gms.common.stats.WakeLockEvent;

public class StatsTrackerHolder {
    /**
     * The field starts null and stays null until setTracker is called or the public field is
     * written directly, so callers must check before use.
     */
    public static StatisticalEventTracker tracker = null;

    // May be null
    public static StatisticalEventTracker getTracker() {
        return tracker;
    }

    public static void setTracker(StatisticalEventTracker stats) {
        tracker = stats;
    }

    public interface StatisticalEventTracker {
        void recordConnectionEvent(ConnectionEvent event);
        void recordWakeLockEvent(WakeLockEvent event);
        void recordStatsEvent(StatsEvent event);
        Bundle getStats();
        boolean isEnabled();
        int getStatCount(int statsId);
    }

}
