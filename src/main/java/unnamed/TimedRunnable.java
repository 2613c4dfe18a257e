package unnamed;

/**
 * {@link Runnable} that hands its task to the scheduler together with the scheduler's current time.
 */
public final class TimedRunnable implements Runnable {
    public final TaskScheduler scheduler;
    public final Runnable task;

    public TimedRunnable(TaskScheduler scheduler, Runnable task) {
        this.scheduler = scheduler;
        this.task = task;
    }

    @Override
    public final void run() {
        // The time is read when run executes, not when this object is built, so a delayed run
        // passes the later time.
        long now = TaskScheduler.getClock(scheduler).now();
        TaskScheduler.schedule(scheduler, now, task);
    }
}
