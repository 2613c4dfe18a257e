/*
 * Keeps one list of suppressed Throwables per Throwable, keyed by ThrowableWeakKey objects
 * registered with referenceQueue. getSuppressed first removes every key polled from the queue,
 * then returns the stored list or atomically installs a new one.
 */
package unnamed;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public final class SuppressedExceptionCache {
    public final ConcurrentHashMap<ThrowableWeakKey, List<Throwable>> suppressedMap =
            new ConcurrentHashMap<>(16, 0.75f, 10);
    public final ReferenceQueue<Throwable> referenceQueue = new ReferenceQueue<>();

    public final List<Throwable> getSuppressed(Throwable t, boolean create) {
        // Each Reference polled here is removed from the map before the lookup.
        for (Reference poll = this.referenceQueue.poll();
             poll != null;
             poll = this.referenceQueue.poll()) {
            this.suppressedMap.remove(poll);
        }
        // The lookup key is built without the queue, so only a key that is actually stored gets
        // registered.
        ThrowableWeakKey throwableWeakKey = new ThrowableWeakKey(t, null);
        List<Throwable> list = this.suppressedMap.get(throwableWeakKey);
        if (list != null) {
            return list;
        }
        // A Vector with initial capacity 2, so additions to the returned list are synchronized.
        Vector<Throwable> vector = new Vector<>(2);
        throwableWeakKey = new ThrowableWeakKey(t, this.referenceQueue);
        // putIfAbsent settles races: if another thread stored a list first, that list is returned
        // and this vector is discarded.
        list = this.suppressedMap.putIfAbsent(throwableWeakKey, vector);
        if (list == null) {
            return vector;
        }
        return list;
    }
}
