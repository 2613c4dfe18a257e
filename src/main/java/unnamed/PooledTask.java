/*
 * Task whose release also shuts down its own two-worker pool afterwards.
 */
package unnamed;

public class PooledTask extends TaskBase {
    public final WorkerPool workerPool = new WorkerPool(2);

    @Override
    public void release() {
        super.release();
        this.workerPool.shutdown();
    }
}
