/*
 * Runs an abstract job on the main thread after a delay, through one Handler on the main looper
 * that all instances share and that is created lazily from the environment's context. schedule
 * cancels any pending post, records the clock time and posts the same runnable. cancel clears that
 * time. A nonzero scheduledAt marks the task as pending for isScheduled, getElapsedTime and
 * reschedule.
 */
package unnamed;

import android.os.Handler;

public abstract class DelayedTask
{
	public final Environment3 environment;
	public final Runnable postedRunnable;

	public volatile long scheduledAt;

	public static volatile Handler mainHandler;

	public DelayedTask(Environment3 paramEnvironment3)
	{
		Preconditions.checkNotNull(paramEnvironment3);
		this.environment = paramEnvironment3;
		this.postedRunnable = new PostTaskRunnable(this);
	}

	public abstract void execute();

	/**
	 * Delay execution on the main thread
	 * @param paramLong milliseconds
	 */
	public final void schedule(long paramLong)
	{
		cancel();

		// A negative delay leaves the task cancelled and not scheduled.
		if (paramLong >= 0L)
		{
			this.scheduledAt = this.environment.getClock().currentTime();
			if (!getMainHandler().postDelayed(this.postedRunnable, paramLong))
			{
				environment.getLogger().error("Failed to schedule delayed post. time", Long.valueOf(paramLong));
			}
		}
	}

	public final boolean isScheduled()
	{
		return this.scheduledAt != 0L;
	}

	public final void cancel()
	{
		this.scheduledAt = 0L;
		getMainHandler().removeCallbacks(this.postedRunnable);
	}

	private final Handler getMainHandler()
	{
		if (mainHandler != null)
		{
			return mainHandler;
		}

		synchronized (DelayedTask.class)
		{
			if (mainHandler == null)
			{
				mainHandler = new Handler(this.environment.getContext().getMainLooper());
			}

			return mainHandler;
		}
	}

	public final long getElapsedTime()
	{
		if (this.scheduledAt == 0L)
		{
			return 0L;
		}

		return Math.abs(environment.getClock().currentTime() - this.scheduledAt);
	}

	public final void reschedule(long paramLong)
	{
		if (!isScheduled())
		{
			return;
		}

		if (paramLong < 0L)
		{
			cancel();
			return;
		}

		// The remaining delay is the new total minus the time already elapsed, clamped at zero. If
		// the task was scheduled 300 ms ago, reschedule(1000) posts after 700 ms and
		// reschedule(200) posts at once. scheduledAt is not reset, so elapsed time still counts
		// from the original schedule.
		long l = paramLong - Math.abs(this.environment.getClock().currentTime() - this.scheduledAt);
		if (l < 0L)
		{
			l = 0L;
		}

		getMainHandler().removeCallbacks(this.postedRunnable);

		if (!getMainHandler().postDelayed(this.postedRunnable, l))
		{
			environment.getLogger().error("Failed to adjust delayed post. time", Long.valueOf(l));
		}
	}
}
