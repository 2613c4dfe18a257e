/*
 * A Flusher that, on each flush, flushes the queue that TaskSource2.getQueue returns for the
 * owner.
 */
package unnamed;

public final class FlushTask implements Flusher {
    public final TaskSource2 owner;

    public FlushTask(TaskSource2 owner) {
        this.owner = owner;
    }

    @Override
    public final void flush() {
        TaskSource2.getQueue(owner).flush();
    }
}
