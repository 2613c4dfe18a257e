package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.AnyThread;
import android.support.annotation.UiThread;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * Runs queued tasks one at a time.
 */
public final class SerialTaskRunner {
    /**
     * Runs one task at a time. Tasks wait in pendingTasks, and currentTask stays set until
     * clearCurrentTask resets it.
     */
    public final Queue<Runnable> pendingTasks = new LinkedList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Map<Runnable, Runnable> delayedTasks = new HashMap<>();
    public final Runnable runNextTask = new RunNextTaskRunnable(this);
    public final boolean serial = true;

    public SerialTask currentTask;

    /**
     * Posts a task through the background dispatcher.
     */
    @AnyThread
    public final void execute(Runnable runnable) {
        BackgroundDispatcher.submit(new ExecuteRunnable(this, runnable));
    }

    /**
     * Posts a task through the background dispatcher, to run after a delay.
     */
    @AnyThread
    public final void executeDelayed(Runnable runnable, final long delay) {
        BackgroundDispatcher.submit(new ExecuteDelayedRunnable(this, runnable, delay));
    }

    @UiThread
    private void startNextTask() {
        // This returns while a task is running. Only clearCurrentTask lets the next one start.
        if (currentTask != null) return;

        // poll returns null on an empty queue, so nothing starts.
        Runnable r = pendingTasks.poll();
        if (r == null) return;

        currentTask = new RunnableTask(this, r);
        currentTask.execute(new Void[0]);
    }

    public static void startNextTask(SerialTaskRunner runner) {
        runner.startNextTask();
    }

    /**
     * Queues a task and starts the next one, through the main thread runner when serial.
     */
    public static void enqueue(SerialTaskRunner runner, Runnable runnable) {
        runner.pendingTasks.add(runnable);
        // serial is always true, so the start is posted through MainThreadRunner instead of
        // running on the caller's thread.
        if (runner.serial) {
            MainThreadRunner.getInstance().post(runner.runNextTask);
            return;
        }
        runner.startNextTask();
    }

    /**
     * Replaces any pending delayed post of the task and posts it again after the delay.
     */
    public static void enqueueDelayed(SerialTaskRunner runner, Runnable runnable, long delay) {
        // Entries are keyed by the runnable itself. Enqueueing the same runnable again cancels its
        // earlier post, so the delay starts over.
        Runnable previous = runner.delayedTasks.remove(runnable);
        if (previous != null) {
            runner.mainHandler.removeCallbacks(previous);
        }
        DelayedRunnable delayed = new DelayedRunnable(runner, runnable);
        runner.delayedTasks.put(runnable, delayed);
        runner.mainHandler.postDelayed(delayed, delay);
    }

    public static Map<Runnable, Runnable> delayedTasksOf(SerialTaskRunner runner) {
        return runner.delayedTasks;
    }

    /**
     * Always returns null.
     */
    public static SerialTask clearCurrentTask(SerialTaskRunner runner) {
        runner.currentTask = null;
        return null;
    }

}
