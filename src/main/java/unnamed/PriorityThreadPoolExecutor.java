package unnamed;

import android.annotation.TargetApi;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool executor with priorities
 * <p/>
 */
public class PriorityThreadPoolExecutor extends ThreadPoolExecutor {

    /** The default number of core available on device. */
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Default core pool size. <br>
     * <p/>
     * This number is calculated from the default number of CPU core available
     * on device.
     */
    public static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    /**
     * Default maximum pool size. The maximum number of tasks allow to
     * concurrently in this thread pool.<br>
     * <p/>
     * This number is calculated from the default number of CPU core available
     * on device.
     */
    public static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    /** Default keep-alive time for idle threads, in seconds. */
    public static final long KEEP_ALIVE_SECONDS = 1L;

    /**
     * Factory itself.
     *
     * @param corePoolSize    the number of threads to keep in the pool, even if
     *                        they are idle.
     * @param maximumPoolSize the maximum number of threads to allow in the pool.
     * @return new {@link PriorityThreadPoolExecutor} object.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <T extends Runnable & Dependent & Task & Prioritized> PriorityThreadPoolExecutor create(
            final int corePoolSize, final int maximumPoolSize) {
        // Priority 10 is Thread.MAX_PRIORITY; the one-second keep-alive applies only to threads
        // above the core size.
        return new PriorityThreadPoolExecutor(corePoolSize, maximumPoolSize, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, new PriorityTaskQueue<T>(), new PriorityThreadFactory(10));
    }

    /**
     * Factory itself.
     *
     * @param size fixed thread pool size.
     * @return new {@link PriorityThreadPoolExecutor} object.
     */
    @SuppressWarnings({"rawtypes"})
    public static PriorityThreadPoolExecutor createFixed(final int size) {
        // Core equals maximum, so these threads never time out.
        return PriorityThreadPoolExecutor.create(size, size);
    }

    /**
     * Factory itself.
     *
     * @return new {@link PriorityThreadPoolExecutor} object.
     */
    @SuppressWarnings({"rawtypes"})
    public static PriorityThreadPoolExecutor createDefault() {
        // On a 4-core device this gives 5 core and 9 maximum threads.
        return PriorityThreadPoolExecutor.create(CORE_POOL_SIZE, MAX_POOL_SIZE);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public <T extends Runnable & Dependent & Task & Prioritized> PriorityThreadPoolExecutor(
            final int corePoolSize, final int maximumPoolSize, final long keepAliveTime,
            final TimeUnit unit, final PriorityTaskQueue<T> workQueue,
            final ThreadFactory threadFactory) {

        // Since blocking queue is parameterized over T.
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit,
                (BlockingQueue<Runnable>) ((BlockingQueue) workQueue),
                threadFactory);

        // All core threads start at construction, before any task is queued.
        prestartAllCoreThreads();

    }

    @Override
    public <T> RunnableFuture<T> newTaskFor(final Runnable runnable, final T value) {
        return new PriorityFutureTask<T>(runnable, value);
    }

    @Override
    public <T> RunnableFuture<T> newTaskFor(final Callable<T> callable) {
        return new PriorityFutureTask<T>(callable);
    }

    @Override
    @TargetApi(9)
    public void execute(final Runnable command) {
        // Plain runnables are wrapped so that the queue only ever holds priority tasks, which the
        // cast in afterExecute relies on.
        if (TaskValidator.isPriorityTask(command)) {
            super.execute(command);
        } else {
            super.execute(newTaskFor(command, null));
        }
    }

    @Override
    public void afterExecute(final Runnable runnable, final Throwable throwable) {

        // For tasks made by newTaskFor, the throwable is null even when the task failed, because
        // FutureTask keeps the exception in the future.
        final Task task = (Task)runnable;

        task.setFinished(true);
        task.setError(throwable);

        // The queue is notified on the worker thread only after the finished flag and error are
        // set.
        getQueue().notifyTaskFinished();

        super.afterExecute(runnable, throwable);
    }

    @Override
    public PriorityTaskQueue getQueue() {
        return (PriorityTaskQueue)super.getQueue();
    }

    protected static final class PriorityThreadFactory implements ThreadFactory {

        public final int priority;

        public PriorityThreadFactory(final int priority) {
            this.priority = priority;
        }

        @Override
        public Thread newThread(final Runnable runnable) {
            // Every thread is named "Queue" and runs at this factory's priority.
            final Thread thread = new Thread(runnable);
            thread.setPriority(priority);
            thread.setName("Queue");
            return thread;
        }
    }
}
