package unnamed;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

/**
 * Thread that runs the jobs of a scheduler queue.
 */
public final class SchedulerWorker extends Thread
{
  public final Scheduler scheduler;

  public final Object lock;

  public final BlockingQueue<ScheduledJob<?>> queue;

  /**
   * Creates a new worker thread with the given name and jobs
   * @param paramScheduler The owning scheduler
   * @param paramString The worker name
   * @param paramBlockingQueue The job queue
   */
  public SchedulerWorker(Scheduler paramScheduler, String paramString, BlockingQueue paramBlockingQueue)
  {
    this.scheduler = paramScheduler;
    Preconditions.checkNotNull((Object) paramString);
    Preconditions.checkNotNull(paramBlockingQueue);
    this.lock = new Object();
    this.queue = paramBlockingQueue;
    setName(paramString);
  }

  /**
   * Logs an {@link InterruptedException}.
   * @param e {@link InterruptedException}
   */
  private final void handleInterrupt(InterruptedException e)
  {
    this.scheduler.getMonitor().warning().log(String.valueOf(getName()).concat(" was interrupted"), e);
  }

  /**
   * Wakes the thread waiting for new jobs.
   */
  public final void wakeUp()
  {
    synchronized (this.lock)
    {
      this.lock.notifyAll();
      return;
    }
  }

  /**
   * Runs queued jobs until the queue stays empty.
   */
  @Override
  public final void run()
  {
    // An interrupt never abandons the permit wait; each one is logged and acquire() retried, so
    // jobs only run while a permit is held.
    boolean permitAcquired = false;
    // Acquire the scheduler's permit, retrying on interrupt.
    while (!permitAcquired)
    {
      try
      {
        Scheduler.getPermits(this.scheduler).acquire();
        permitAcquired = true;
      }
      catch (InterruptedException localInterruptedException1)
      {
        handleInterrupt(localInterruptedException1);
      }
    }

    try
    {
      // The starting priority is kept for urgent jobs, and all others run at 10, background
      // priority. Priority persists between jobs, so it is set before every one.
      int myTask = Process.getThreadPriority(Process.myTid());
      while (true)
      {
        ScheduledJob scheduledJob = this.queue.poll();
        if (scheduledJob != null)
        {
          Process.setThreadPriority(scheduledJob.isUrgent ? myTask : 10);
          scheduledJob.run();
          continue;
        }
        synchronized (this.lock)
        {
          // Re-checking under the lock that wakeUp notifies keeps a wake-up from being lost
          // between poll and wait. The wait lasts at most 30 s and is skipped once the scheduler
          // is stopped.
          if (this.queue.peek() == null && !Scheduler.isStopped(this.scheduler))
          {
            try
            {
              this.lock.wait(30000L);
            }
            catch (InterruptedException localInterruptedException2)
            {
              handleInterrupt(localInterruptedException2);
            }
          }
        }
        // The exit check holds the scheduler lock, the same lock the cleanup in finally uses.
        synchronized (Scheduler.getLock(this.scheduler))
        {
          if (this.queue.peek() == null)
            break;
        }
      }
    }
    finally
    {
      // Runs even if a job throws: it releases the permit, wakes waiters on the scheduler lock and
      // clears whichever thread slot this worker occupies.
      synchronized (Scheduler.getLock(this.scheduler))
      {
        Scheduler.getPermits(this.scheduler).release();
        Scheduler.getLock(this.scheduler).notifyAll();
        if (this == Scheduler.getWorkerThread(this.scheduler))
          Scheduler.setWorkerThread(this.scheduler, null);
        else if (this == Scheduler.getNetworkThread(this.scheduler))
          Scheduler.setNetworkThread(this.scheduler, null);
        else
          this.scheduler.getMonitor().error().log("Current scheduler thread is neither worker nor network");
      }
    }
  }
}
