/*
 * Reflective task that computes a key once by invoking a static method and keeps it in a shared
 * volatile field. It then publishes an encoded form of that key as the callback's signal.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

public final class LazyKeyHolder extends TimedMethodTask {
    public static volatile String cachedKey;
    public static final Object keyLock = new Object();

    public LazyKeyHolder(ReportOwner reportOwner, String methodName, String argType, TaskCallback3 callback, int invokeMethod, int invokeType) {
        super(reportOwner, methodName, argType, callback, invokeMethod, 29);
    }

    @Override
    public final void invoke() throws IllegalAccessException, InvocationTargetException {
        // The signal is set to "E" first, so it keeps that value if the reflective call throws.
        this.callback.signal = "E";
        if (cachedKey == null) {
            // Double-checked locking: the volatile read skips the lock once the key exists, and
            // the second check stops two threads from running the method twice.
            synchronized (keyLock) {
                if (cachedKey == null) {
                    cachedKey = (String) this.method.invoke(null, new Object[]{this.target.getInvocationArgument()});
                }
            }
        }
        // The write happens under the callback's own monitor, so it matches any code that locks
        // the callback to read the signal.
        synchronized (this.callback) {
            this.callback.signal = ByteEncoder.encode(cachedKey.getBytes(), true);
        }
    }
}
