/*
 * When run, marks its worker as not running while holding this runner's monitor during the call.
 */
package unnamed;

public class WorkerRunner implements Runnable {
    public final WorkerPool.Worker worker;

    public WorkerRunner(WorkerPool.Worker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        synchronized (this) {
            WorkerPool.Worker.setRunning(this.worker, false);
        }
    }
}
