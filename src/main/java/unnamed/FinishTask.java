/*
 * Callable that holds the CacheStore's monitor while it trims the store and, when needsRebuild
 * says so, rebuilds it. It does nothing once the store's writer is null.
 */
package unnamed;

import java.util.concurrent.Callable;

public class FinishTask implements Callable<Void> {
    public final CacheStore owner;

    public FinishTask(CacheStore cacheStore) {
        this.owner = cacheStore;
    }

    @Override
    public Void call() throws Exception {
        synchronized (this.owner) {
            // A null writer ends the task at once without any cache work.
            if (CacheStore.getWriter(this.owner) == null) {
                return null;
            }
            CacheStore.trim(this.owner);
            if (CacheStore.needsRebuild(this.owner)) {
                CacheStore.rebuild(this.owner);
                // The pending-operation count is set to zero only after a rebuild.
                CacheStore.setPendingOperations(this.owner, 0);
            }
            return null;
        }
    }
}
