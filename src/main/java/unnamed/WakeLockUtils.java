/*
 * Builds string ids for sync adapters, intents and wake locks by packing two 32-bit ints into a
 * long. It also checks whether statistics tracking is on and whether an event type counts as a
 * wake event.
 */
package unnamed;

import android.content.AbstractThreadedSyncAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import com.google.android.gms.common.stats.StatsEvent;

public class WakeLockUtils {
    public static String generateSyncId(AbstractThreadedSyncAdapter abstractThreadedSyncAdapter, String str) {
        boolean isEmpty = TextUtils.isEmpty(str);
        // The pid goes into the high 32 bits and the identity hash is OR-ed into the low bits; for
        // example, pid 2 and hash 5 give 8589934597.
        String valueOf = String.valueOf(((long) android.os.Process.myPid()) << 32 | ((long) System.identityHashCode(abstractThreadedSyncAdapter)));
        String valueOf2 = String.valueOf(isEmpty ? "" : str);
        // An empty or null suffix leaves just the number; otherwise the suffix is appended, giving
        // for example "8589934597sync".
        return valueOf2.length() != 0 ? valueOf.concat(valueOf2) : new String(valueOf);
    }

    public static String generateIntentId(Context context, Intent intent) {
        // The context's hash goes into the high half and the intent's hash is OR-ed into the low
        // half.
        long identityHashCode = ((long) System.identityHashCode(context)) << 32;
        return String.valueOf(identityHashCode | ((long) System.identityHashCode(intent)));
    }

    public static String generateWakeLockId(PowerManager.WakeLock wakeLock, String str) {
        boolean isEmpty = TextUtils.isEmpty(str);
        String valueOf = String.valueOf(((long) android.os.Process.myPid()) << 32 | ((long) System.identityHashCode(wakeLock)));
        String valueOf2 = String.valueOf(isEmpty ? "" : str);
        return valueOf2.length() != 0 ? valueOf.concat(valueOf2) : new String(valueOf);
    }

    public static boolean isStatisticsEnabled() {
        StatsTrackerHolder.StatisticalEventTracker tracker = StatsTrackerHolder.getTracker();
        // True only when a tracker exists, is enabled, and at least one of counts 3, 2 or 1
        // differs from FLAG_NONE. The counts are checked in that order and checking stops at the
        // first match.
        return tracker != null && tracker.isEnabled() && (isNotDefault(Integer.valueOf(tracker.getStatCount(3))) || isNotDefault(Integer.valueOf(tracker.getStatCount(2))) || isNotDefault(Integer.valueOf(tracker.getStatCount(1))));
    }

    public static boolean isWakeEvent(StatsEvent statsEvent) {
        int eventType = statsEvent.kb();
        // Types 6, 9 and 12 count as wake events; any other type returns false.
        return eventType == 6 || eventType == 9 || eventType == 12;
    }

    public static boolean isNotDefault(Integer num) {
        return !num.equals(StatsConstants.FLAG_NONE);
    }
}
