/*
 * Maps throwables to lists of related throwables, keyed by ThrowableRef. getThrowables first
 * removes entries whose references appear on the queue, then returns the existing list or
 * atomically installs a new one.
 */
package unnamed;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public final class ThrowableCache {
    /**
     * A concurrency level of 10 sizes the map for about ten concurrent writers.
     */
    public final ConcurrentHashMap<ThrowableRef, List<Throwable>> throwableMap = new ConcurrentHashMap<>(16, 0.75f, 10);
    public final ReferenceQueue<Throwable> referenceQueue = new ReferenceQueue<>();

    public final List<Throwable> getThrowables(Throwable th, boolean ignored) {
        // Drop entries whose throwables have already been collected
        while (true) {
            Reference<? extends Throwable> poll = this.referenceQueue.poll();
            if (poll == null) {
                break;
            }
            this.throwableMap.remove(poll);
        }
        // The lookup key is built without the queue; only keys that are stored get registered with
        // it.
        List<Throwable> list = this.throwableMap.get(new ThrowableRef(th, null));
        if (list != null) {
            return list;
        }
        Vector<Throwable> vector = new Vector<>(2);
        List<Throwable> putIfAbsent = this.throwableMap.putIfAbsent(new ThrowableRef(th, this.referenceQueue), vector);
        // If another thread stored a list first, putIfAbsent returns that list and it wins, so
        // every caller shares one list per throwable. Vector makes adds to it synchronized.
        return putIfAbsent == null ? vector : putIfAbsent;
    }
}
