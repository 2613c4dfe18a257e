/*
 * Runs a task body on a background thread pool and delivers progress and the final result back to
 * the main thread. executeOnExecutor moves the task from PENDING to RUNNING, calls onPreExecute on
 * the calling thread, stores the params on the worker and submits the future. Results and progress
 * travel as messages to a handler on the main looper, which calls finish or onProgressUpdate. The
 * pool, serial queue and handler are static and shared by every instance, while status, the cancel
 * flag and taskInvoked belong to each task, which can be started only once.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AsyncTask2<Params, Progress, Result> {
    /**
     * Sized from CPU_COUNT in the static block: with 4 processors the pool keeps 5 core threads
     * and grows to at most 9.
     */
    public static final int CORE_POOL_SIZE;
    public static final String LOG_TAG = "AsyncTask";
    public static final int MAXIMUM_POOL_SIZE;
    public static final int MESSAGE_CANCEL = 1;
    public static final int MESSAGE_POST_PROGRESS = 2;
    public static final int MESSAGE_POST_RESULT = 1;
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    public static final ThreadFactory THREAD_FACTORY = new AsyncTaskThreadFactory();
    public static final InternalHandler INTERNAL_HANDLER = new InternalHandler();
    public static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue(128);
    public static final Executor THREAD_POOL_EXECUTOR;
    /**
     * Volatile so that a change made by setDefaultExecutor on one thread is seen by execute2 and
     * execute3 on other threads. It starts as SERIAL_EXECUTOR.
     */
    public static volatile Executor DEFAULT_EXECUTOR;
    public static final Executor SERIAL_EXECUTOR;
    public final FutureTask<Result> future;
    public final AtomicBoolean taskInvoked;
    public final WorkerRunnable<Params, Result> worker;
    public volatile Status status = Status.PENDING;
    public final AtomicBoolean cancelled = new AtomicBoolean();

    private static class AsyncTaskResult<Data> {
        public final Data[] data;
        public final AsyncTask2 task;

        public AsyncTaskResult(AsyncTask2 asyncTask2, Data... dataArr) {
            this.task = asyncTask2;
            this.data = dataArr;
        }
    }

    /**
     * Bound to the main looper at class initialization, so handleMessage runs on the main thread
     * whichever thread first loads the class.
     */
    private static class InternalHandler extends Handler {
        public InternalHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message message) {
            AsyncTaskResult asyncTaskResult = (AsyncTaskResult) message.obj;
            switch (message.what) {
                case 1:
                    AsyncTask2.finishFromSelf(asyncTaskResult.task, asyncTaskResult.data[0]);
                    return;
                case 2:
                    asyncTaskResult.task.onProgressUpdate(asyncTaskResult.data);
                    return;
                default:
                    return;
            }
        }
    }

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }

    private static class SerialExecutor implements Executor {
        public Runnable activeRunnable;
        public final LinkedList<Runnable> taskQueue;

        public SerialExecutor() {
            this.taskQueue = new LinkedList<>();
        }

        /**
         * Synchronized together with scheduleNext so the queue and activeRunnable change
         * consistently. A new runnable is started directly only when nothing is active; otherwise
         * it waits in FIFO order.
         */
        @Override
        public synchronized void execute(Runnable runnable) {
            this.taskQueue.offer(new SerialExecutorTask(this, runnable));
            if (this.activeRunnable == null) {
                scheduleNext();
            }
        }

        /**
         * Takes the head of the queue as the active runnable and hands it to the shared pool. When
         * the queue is empty, activeRunnable becomes null, so the next execute starts at once.
         */
        public synchronized void scheduleNext() {
            this.activeRunnable = this.taskQueue.poll();
            if (this.activeRunnable != null) {
                AsyncTask2.THREAD_POOL_EXECUTOR.execute(this.activeRunnable);
            }
        }
    }

    private static abstract class WorkerRunnable<Params, Result> implements Callable<Result> {
        public Params[] params;

        public WorkerRunnable() {
        }
    }

    static {
        // Runs after the field initializers above, so CPU_COUNT, the queue and the thread factory
        // already exist when the pool is built. Idle threads above the core count are kept alive
        // for one second.
        int i = CPU_COUNT;
        CORE_POOL_SIZE = i + 1;
        MAXIMUM_POOL_SIZE = (i * 2) + 1;
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY);
        SERIAL_EXECUTOR = new SerialExecutor();
        DEFAULT_EXECUTOR = SERIAL_EXECUTOR;
    }

    public AsyncTask2() {
        AtomicBoolean atomicBoolean = new AtomicBoolean();
        this.worker = new AsyncTaskWorker(this);
        this.future = new AsyncTaskFuture(this, this.worker);
        this.taskInvoked = atomicBoolean;
    }

    private Result postResult(Result result) {
        // Wraps the result in a one-element array so that handleMessage can read data[0] and call
        // finish on the main thread.
        INTERNAL_HANDLER.obtainMessage(1, new AsyncTaskResult(this, new Object[]{result})).sendToTarget();
        return result;
    }

    private void postResultIfNotInvoked(Result result) {
        // Posts only while taskInvoked is false; once the flag is set, this call does nothing.
        if (!this.taskInvoked.get()) {
            postResult(result);
        }
    }

    /**
     * Runs on the main thread through the handler. The cancel flag, not the result, picks the
     * callback, and status turns FINISHED only after that callback returns, so getStatus still
     * reads RUNNING inside it.
     */
    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        this.status = Status.FINISHED;
    }

    public final Status getStatus() {
        return this.status;
    }

    public abstract Result doInBackground(Params... paramsArr);

    public void onPreExecute() {
    }

    public void onPostExecute(Result result) {
    }

    public void onProgressUpdate(Progress... progressArr) {
    }

    public void onCancelled(Result result) {
        onCancelledFallback();
    }

    public void onCancelledFallback() {
    }

    public final boolean isCancelled() {
        return this.cancelled.get();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set before the future is cancelled, so isCancelled reports true and finish
        // routes to onCancelled even when future.cancel returns false.
        this.cancelled.set(true);
        return this.future.cancel(mayInterruptIfRunning);
    }

    public final Result get() throws InterruptedException, ExecutionException {
        return this.future.get();
    }

    public final Result getWithTimeout(long timeout, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.future.get(timeout, timeUnit);
    }

    public final AsyncTask2<Params, Progress, Result> execute2(Params... paramsArr) {
        return executeOnExecutor(DEFAULT_EXECUTOR, paramsArr);
    }

    public final AsyncTask2<Params, Progress, Result> executeOnExecutor(Executor executor, Params... paramsArr) {
        // Only PENDING passes this check; RUNNING and FINISHED throw, so a second call on the same
        // task fails.
        if (this.status != Status.PENDING) {
            switch (this.status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
                default:
                    break;
            }
        }
        // status is set before onPreExecute, which runs synchronously on the calling thread. The
        // params are stored on the worker before submission so they are already in place when the
        // future runs.
        this.status = Status.RUNNING;
        onPreExecute();
        this.worker.params = paramsArr;
        executor.execute(this.future);
        return this;
    }

    public static void execute3(Runnable runnable) {
        DEFAULT_EXECUTOR.execute(runnable);
    }

    public final void publishProgress(Progress... progressArr) {
        if (!isCancelled()) {
            INTERNAL_HANDLER.obtainMessage(2, new AsyncTaskResult(this, progressArr)).sendToTarget();
        }
    }

    public static void initMainLooper() {
        // Calling this static method initializes the class, which creates the main-looper handler
        // and the pools. The looper value itself is discarded.
        INTERNAL_HANDLER.getLooper();
    }

    public static void setDefaultExecutor(Executor executor) {
        DEFAULT_EXECUTOR = executor;
    }

    /**
     * These static bridges reach the private postResult, taskInvoked, postResultIfNotInvoked and
     * finish; handleMessage uses finishFromSelf.
     */
    public static Object setResultAndReturn(AsyncTask2 asyncTask, Object obj) {
        asyncTask.postResult(obj);
        return obj;
    }

    public static AtomicBoolean getTaskInvoked(AsyncTask2 asyncTask) {
        return asyncTask.taskInvoked;
    }

    public static void postResultFromSelf(AsyncTask2 asyncTask, Object obj) {
        asyncTask.postResultIfNotInvoked(obj);
    }

    public static void finishFromSelf(AsyncTask2 asyncTask, Object obj) {
        asyncTask.finish(obj);
    }
}
