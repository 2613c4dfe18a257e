package unnamed;

import java.util.Locale;

/**
 * A time in ms as the player shows it: m:ss, or h:mm:ss from one hour on; negative with a minus.
 */
public class TimeFormatter {
    public static String format(long millis) {
        String sign = millis < 0 ? "-" : "";
        long seconds = Math.abs(millis) / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%s%d:%02d:%02d", sign, seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%s%d:%02d", sign, seconds / 60, seconds % 60);
    }
}
