/*
 * Supplies TimeSource time from System.currentTimeMillis, in wall-clock milliseconds since the
 * epoch.
 */
package unnamed;

public class SystemClock2 implements TimeSource {
    @Override
    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
