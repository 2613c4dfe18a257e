/*
 * Executor that hands each runnable to the shared TaskRunner instance.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class TaskExecutor3 implements Executor {
    @Override
    public void execute(Runnable runnable) {
        TaskRunner.getInstance().execute(runnable);
    }
}
