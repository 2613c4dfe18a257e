/*
 * Runs the wrapped task and then calls the releaser, even when the task throws.
 */
package unnamed;

public class ReleasingRunnable implements Runnable {
    public final TaskExecutor.Releaser releaser;
    public final Runnable task;

    public ReleasingRunnable(TaskExecutor.Releaser releaser, Runnable task) {
        this.releaser = releaser;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } finally {
            releaser.release();
        }
    }
}
