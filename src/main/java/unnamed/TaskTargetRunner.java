/*
 * Wraps a TaskTarget as a Runnable for any executor; run passes the stored task to the static
 * TaskTarget.execute.
 */
package unnamed;

public final class TaskTargetRunner implements Runnable {
    public final TaskTarget task;

    public TaskTargetRunner(TaskTarget task) {
        this.task = task;
    }

    @Override
    public final void run() {
        TaskTarget.execute(this.task);
    }
}
