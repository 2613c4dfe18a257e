/*
 * Gives a millisecond reading from the monotonic nanosecond clock.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public final class TimeUtils {
    public static double currentTimeMillis() {
        // Truncated to whole milliseconds, then widened to double; only differences between
        // readings are meaningful.
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
    }
}
