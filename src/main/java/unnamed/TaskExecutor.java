package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/*
	TaskExecutor is a thread-executor with a fixed number of threads.
	Additionally, it has an option to force new tasks to be rejected when there are no
	more threads available for execution.
	Threads that stay idle for 60 seconds are released.
*/

public class TaskExecutor implements Executor
{
	/**
	 * Idle threads, core threads included, exit after this many seconds without work.
	 */
	public static final int KEEP_ALIVE_SECONDS = 60;

	public ThreadPoolExecutor executor = null;
	public String logTag = "TaskExecutor.";
	/**
	 * Ids start at 1 and grow by one for each submission. The counter is only changed in
	 * executeTask, which holds this instance's monitor.
	 */
	public int taskCounter = 1;

	public List<Task> tasks;

	public TaskExecutionListener listener;

	/**
	 * Guards tasks and activeCount. Pool threads take this lock from the listener callbacks, which
	 * do not hold this instance's monitor.
	 */
	public final Object lock = new Object();

	/**
	 * Counts tasks whose run has begun and not yet ended. Tasks still waiting in the queue are not
	 * counted.
	 */
	public AtomicInteger activeCount;

	public int maxThreads;

	public boolean initialized = false;

	public boolean rejectOnFull;

	public static String tagOf(TaskExecutor taskExecutor)
	{
		return taskExecutor.logTag;
	}

	public static void addActiveTask(TaskExecutor taskExecutor, Task task)
	{
		taskExecutor.enqueueTask(task);
	}

	public static void removeActiveTask(TaskExecutor taskExecutor, Task task)
	{
		taskExecutor.dequeueTask(task);
	}

	/**
	 * Constructs a TaskExecutor instance with tag.
	 * Use {@link #initialize(int)} to initialize with maximum number of threads
	 * when the tasks must be executed.
	 * @param tag Tag to use for logging
	 */
	public TaskExecutor(String tag)
	{
		logTag = logTag + tag;
	}

	/**
	 * Initializes the TaskExecutor with given maximum number of threads to be used.
	 * A listener is attached to keep track of task start, completion and errors.
	 *
	 * Use executeTask() to schedule a runnable/task for execution.
	 * @param maxThreads Maximum number of threads that can execute concurrently.
	 */
	synchronized public void initialize(int maxThreads)
	{
		initializeFull(maxThreads, null, false);
	}

	/**
	 * Initializes the TaskExecutor with a configured ThreadPoolExecutor.
	 * @param executor A fully configured ThreadPoolExecutor
	 * @param rejectOnFull - Whether new tasks should be rejected when there are no threads available.
	 * If tasks are submitted beyond the total number of threads maintained in TaskExecutor,
	 * they will be rejected immediately with a RejectedExecutionException exception.
	 */
	synchronized public void initializeWithExecutor(ThreadPoolExecutor executor, boolean rejectOnFull)
	{
		int maxThreads = executor.getMaximumPoolSize();
		initializeFull(maxThreads, executor, rejectOnFull);
	}

	/**
	 * Deprecated - use {@link #initializeWithExecutor(ThreadPoolExecutor, boolean)} instead
	 *
	 */
	@Deprecated
	synchronized public void initializeWithThreads(int maxThreads, ThreadPoolExecutor executor)
	{
		initializeFull(maxThreads, executor, false);
	}

	/**
	 * Deprecated - use {@link #initializeWithExecutor(ThreadPoolExecutor, boolean)} instead
	 *
	 */
	@Deprecated
	synchronized public void initializeFull(int maxThreads, ThreadPoolExecutor executor, boolean rejectOnFull)
	{
		// Repeat calls are ignored with a warning until shutdown clears the flag, so the earlier
		// executor and settings stay.
		if (initialized) {
			Log.logWarning(logTag, "Task Executor already initialized. Skipping initialization");
			return;
		}

		if (executor != null) {
			this.executor = executor;
		} else {
			this.executor = createExecutor(maxThreads);
		}
		// With a supplied executor this value comes from the caller. Only the rejectOnFull check
		// and the log lines use it.
		this.maxThreads = maxThreads;
		// Each initialization gets fresh bookkeeping. After a shutdown, tasks stays null until
		// this runs again.
		synchronized (lock) {
			this.tasks = new ArrayList<Task>();
			this.activeCount = new AtomicInteger(0);
		}
		listener = new TaskListener();

		initialized = true;
		this.rejectOnFull = rejectOnFull;
	}

	/**
	 * Submits a task for execution. The task is retained and used for bookkeeping and cancellation.
	 * A Runnable or a Task can be submitted. The Runnable of a Task is executed in runTask().
	 * Once the task completes it's execution successfully/or with errors, this task is removed from the listing.
	 *
	 * @param task Task to submit
	 * @throws IllegalStateException - If TaskExecutor is not initialized before a task/runnable is submitted.
	 * @throws RejectedExecutionException - If rejectOnFull is configured, and a new task
	 * is submitted, and if all threads are consumed
	 */
	synchronized public void executeTask(Task task)
	{
		if (!initialized) {
			throw new IllegalStateException("Task Executor not initialized");
		}

		// Check if the executor is rejecting all new tasks when no threads are available
		synchronized (lock) {
			// Only running tasks count. With maxThreads 4 and 4 running, the next call throws.
			// With 3 running and 10 queued, it is still accepted.
			if (rejectOnFull && activeCount.get() >= maxThreads) {
				throw new RejectedExecutionException("No free threads for execution. " + "#Threads in use :"
				        + activeCount.get() + ". #Total threads :" + maxThreads);
			}
		}

		task.setId(taskCounter++);
		task.setListener(listener);
		task.setTag(logTag);

		Log.logWarning(logTag, "Setting up task# " + task.idOf(task) + " to execute. " + "#Threads in use :"
		        + activeCount.get() + ". #Total threads :" + maxThreads);

		// Bookkeeping is not done here. It happens later, on the pool thread, when the task
		// starts.
		executor.execute(task);
	}

	/**
	 * Submits a runnable for execution. The task is retained and used for bookkeeping and cancellation.
	 * Please see executeTask() for related information.
	 *
	 * @param runnable Runnable to submit
	 * @throws IllegalStateException - If TaskExecutor is not initialized before a task/runnable is submitted.
	 * @throws RejectedExecutionException - If rejectOnFull is configured, and a new task
	 * is submitted, and if all threads are consumed
	 */
	@Override
	synchronized public void execute(Runnable runnable)
	{
		Task task = new Task(runnable);
		executeTask(task);
	}

	/**
	 * This method is similar to execute(), but provides an easier way to keep tabs on task execution
	 * in the logs.
	 * @param name - Name of the task.
	 * @param runnable - Runnable to execute.
	 */
	synchronized public void executeNamed(String name, Runnable runnable)
	{
		Task task = new Task(name, runnable);
		executeTask(task);
	}

	/**
	 * Submits the given runnable for execution. All tasks already waiting
	 * in the internal queue are removed and discarded.
	 *
	 * @param runnable Runnable to execute
	 */
	synchronized public void replaceAndExecute(Runnable runnable)
	{
		replaceAndExecuteNamed(null, runnable);
	}

	synchronized public void replaceAndExecuteNamed(String name, Runnable runnable)
	{
		if (runnable == null) {
			Log.logWarning(logTag, "Cannot execute a null runnable");
			return;
		}
		// Only queued tasks are dropped; tasks already running continue. The default
		// LinkedBlockingQueue has a weakly consistent iterator, so removing inside the loop does
		// not throw.
		BlockingQueue<Runnable> taskQueue = executor.getQueue();
		for (Runnable taskAvailable : taskQueue) {
			executor.remove(taskAvailable);
			Log.logWarning(logTag, "Clearing queue - removed task: " + taskAvailable);
		}
		// The new task is submitted after the queue is cleared, so it is not removed by the loop.
		executeNamed(name, runnable);
	}

	/**
	 * Initiates an orderly sequential shutdown. This will wait for all tasks to complete within gracePeriod
	 * before cancelling the remaining tasks. Note the following
	 * 1. Once this method is called, no new tasks can be submitted to TaskExecutor until it is
	 * initialized again.
	 * 2. Tasks still active after the grace period are cancelled, and the remaining time up to
	 * the timeout is spent waiting for termination.
	 * @param gracePeriod Time to wait for completion of all tasks. No waiting is done if it is not positive.
	 * @param timeout Timeout period to wait for all task completions and thread termination
	 */
	synchronized public void shutdown(long gracePeriod, long timeout)
	{
		if (executor == null || executor.isShutdown()) {
			Log.logDebug(logTag, "Executor Service was already shutdown");
			return;
		}

		// Stops new submissions to the pool. Tasks already queued still run during the grace
		// period.
		executor.shutdown();
		if (gracePeriod > 0) {
			try {
				executor.awaitTermination(gracePeriod, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				Log.logInfo(logTag, "Interrupted waiting for Server termination", e);
				Thread.currentThread().interrupt();
			}
		}

		// Only tasks still registered after the grace period get cancel(). Task.cancel does
		// nothing unless a subclass overrides it.
		if (!executor.isTerminated()) {
			synchronized (lock) {
				if (tasks != null && !tasks.isEmpty()) {
					for (Task task : tasks) {
						task.cancel();
					}
				}
				// Once tasks is null, later start and end callbacks are logged and skipped, so
				// activeCount stops changing.
				tasks = null;
			}

			// Both values are in milliseconds. For example, timeout 5000 and gracePeriod 2000
			// leave 3000 ms of waiting. A timeout not above gracePeriod skips the second wait.
			long timeoutAfterCancel = timeout - gracePeriod;
			if ((timeoutAfterCancel > 0) && !Thread.interrupted()) {
				try {
					executor.awaitTermination(timeoutAfterCancel, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					Log.logInfo(logTag, "Interrupted waiting for Server termination", e);
					Thread.currentThread().interrupt();
				}
			}

		}
		// Resets even if threads are still running. executeTask then throws IllegalStateException
		// until the executor is initialized again.
		executor = null;
		initialized = false;
	}

	synchronized public List<Runnable> shutdownNow2(long timeoutMS)
	{
		// Returns the tasks that were queued but never started. Running tasks are interrupted by
		// shutdownNow but are not passed to cancel().
		if (executor == null) {
			Log.logDebug(logTag, "Executor Service was already shutdown");
			return new ArrayList<Runnable>();
		}
		List<Runnable> remaining = executor.shutdownNow();

		synchronized (lock) {
			tasks = null;
		}

		if ((timeoutMS > 0) && !Thread.interrupted()) {
			try {
				executor.awaitTermination(timeoutMS, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				Log.logInfo(logTag, "shutdownNow() interrupted.");
				Thread.currentThread().interrupt();
			}
		}

		executor = null;
		initialized = false;
		return remaining;
	}

	private void enqueueTask(Task task)
	{
		synchronized (lock) {
			// Null means the executor was shut down. The task still runs but is not tracked.
			if (tasks == null) {
				Log.logWarning(logTag, "Executor shutdown already. Could not execute task: "
				        + task.idOf(task) + ". " + "#Threads in use :"
				        + activeCount + ". #Total threads :" + maxThreads);
				return;
			}
			activeCount.incrementAndGet();
			tasks.add(task);
		}
	}

	private void dequeueTask(Task task)
	{
		synchronized (lock) {
			if (tasks == null) {
				Log.logWarning(logTag, "Executor shutdown already. Not removing task : " + task.idOf(task)
				        + ". " + "#Threads in use :" + activeCount + ". #Total threads :" + maxThreads);
				return;
			}
			activeCount.decrementAndGet();
			tasks.remove(task);
		}
	}

	/**
	 * Core and maximum sizes are both maxThreads and the queue is unbounded. The pool grows to
	 * maxThreads, then queues, and never rejects on its own.
	 */
	private ThreadPoolExecutor createExecutor(int maxThreads)
	{
		ThreadPoolExecutor executor = new ThreadPoolExecutor(
				maxThreads, maxThreads, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
		        new LinkedBlockingQueue<Runnable>(),
		        new ServiceRegistry3.TaggingThreadFactory(logTag));

		/*
		 * For keeping the overall number of threads fixed, we keep minimum
		 * number of threads also as the maximum possible threads
		 */

		executor.allowCoreThreadTimeOut(true);
		return executor;
	}

	private interface TaskExecutionListener
	{
		void onTaskStart(Task task);
		void onTaskEnd(Task task);
		void onTaskError(Task task, int errorCode);
	}

	/**
	 * Runs on pool threads and feeds task start and end into the executor's bookkeeping.
	 */
	private class TaskListener implements TaskExecutionListener
	{
		@Override
		public void onTaskStart(Task task)
		{
			addActiveTask(TaskExecutor.this, task);
		}

		@Override
		public void onTaskEnd(Task task)
		{
			removeActiveTask(TaskExecutor.this, task);
		}

		@Override
		public void onTaskError(Task task, int errorCode)
		{
			Log.logError(logTag, "Error executing task :" + task.idOf(task) + ". Error Code :" + errorCode);
		}
	}

	/**
	 * Wraps a runnable with an id, tag and listener that are set at submission. Subclasses may
	 * override runTask and cancel.
	 */
	public static class Task implements Runnable
	{
		public String tag;
		public int taskId;
		public String name;

		public Runnable runnable;
		public TaskExecutionListener listener;

		public Task()
		{

		}

		public Task(Runnable runnable)
		{
			this.runnable = runnable;
		}

		public Task(String name, Runnable runnable)
		{
			this.runnable = runnable;
			this.name = name;
		}

		public Task(String name)
		{
			this.name = name;
		}

		/**
		 * Runs the wrapped runnable, if any.
		 */
		public void runTask()
		{
			if (runnable != null) {
				runnable.run();
			}
		}

		/**
		 * Called for tasks still active when the executor is shut down. Does nothing by default.
		 */
		public void cancel()
		{

		}

		private int getId()
		{
			return taskId;
		}

		private void setId(int taskId)
		{
			this.taskId = taskId;
		}

		private void setTag(String tag)
		{
			this.tag = tag;
		}

		private void setListener(TaskExecutionListener listener)
		{
			this.listener = listener;
		}

		public String getNameSuffix()
		{
			// For example, name "sync" gives "_sync". With id 3 the thread suffix becomes
			// "#3_sync".
			return (name == null) ? "" : ("_" + name);
		}

		public static int idOf(Task task)
		{
			return task.getId();
		}

		public static void setId(Task task, int taskId)
		{
			task.setId(taskId);
		}

		public static void setTag(Task task, String tag)
		{
			task.setTag(tag);
		}

		public static void setListener(Task task, TaskExecutionListener listener)
		{
			task.setListener(listener);
		}

		@Override
		public void run()
		{
			// The thread is renamed for the task's duration and restored in finally, even when the
			// task throws.
			final String oldName = ServiceRegistry3.setThreadNameSuffix("#" + taskId + getNameSuffix());
			try {
				// A task run without executeTask has no listener and skips all bookkeeping.
				if (listener != null)
					listener.onTaskStart(this);
				runTask();
			} catch (Exception e) {
				Log.logError(tag, "Exception when executing task with ID :" + taskId, e);
				if (listener != null)
					listener.onTaskError(this, 0);
			} finally {
				// Failures while ending a task are logged and swallowed, so the thread name is
				// still restored.
				try {
					if (listener != null)
						listener.onTaskEnd(this);
				} catch (Exception e1) {
					Log.logError(tag, "Exception when completing task with ID :" + taskId, e1);
				}

				ServiceRegistry3.restoreThreadName(getNameSuffix(), oldName);
			}
		}
	}
}
