/*
 * Formats with Locale.US so the digits stay ASCII; 3,725,000 gives "1:02:05", -65,000 gives
 * "-01:05" and 999 gives "00:00", since seconds are cut, not rounded.
 */
package unnamed;

import java.util.Locale;

public class TimeFormatter {
    /** A time in milliseconds as "mm:ss", or "h:mm:ss" from an hour on; a negative one (a seek back) with a minus. */
    public static String format(long millis) {
        String sign = millis < 0 ? "-" : "";
        long seconds = Math.abs(millis) / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%s%d:%02d:%02d", sign, seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%s%02d:%02d", sign, seconds / 60, seconds % 60);
    }
}
