/*
 * Schedules delayed device-lost tasks in a DelayQueue, one per uuid and channel pair. reschedule
 * replaces a pair's pending task, requeue adds a follow-up attempt, and the removal methods prune
 * the queue; all of these hold this object's monitor. start creates a one-worker TaskExecutor and
 * a VerifierThread that is given this verifier, the registry and the executor. stop interrupts
 * that thread and shuts the executor down.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.TimeUnit;

public class DeviceLostVerifier implements DeviceVerifier {
   public static final long SHORT_TIMEOUT_MILLIS = 2000L;
   public static final long LONG_TIMEOUT_MILLIS = 5000L;
   public static final String TAG = "DeviceLostVerifier";
   /**
    * One minute (60000 ms), used when no delay is passed.
    */
   public static final long DEFAULT_DELAY_MILLIS = TimeUnit.MINUTES.toMillis(1L);
   public static final int WORKER_COUNT = 1;
   @ThreadSafety.GuardedBy("this")
   public final DelayQueue<DeviceLostTask> pendingTasks;
   public final DiscoveryManager deviceRegistry;
   public final TaskExecutor taskRunner;
   public final long delayMillis;
   @ThreadSafety.GuardedBy("this")
   public VerifierThread verifierThread;

   public DeviceLostVerifier(DiscoveryManager deviceRegistry) {
      this(deviceRegistry, DEFAULT_DELAY_MILLIS);
   }

   public DeviceLostVerifier(DiscoveryManager deviceRegistry, long delayMillis) {
      this.deviceRegistry = deviceRegistry;
      this.delayMillis = delayMillis;
      this.pendingTasks = new DelayQueue<>();
      this.taskRunner = new TaskExecutor("DeviceLostVerifier");
   }

   /**
    * Not synchronized. take blocks until a task's delay expires, and holding the monitor during
    * that wait would stall reschedule and every other synchronized method. An interrupt yields
    * null, and the interrupt status is not restored.
    */
   public DeviceLostTask takeNextTask() {
      try {
         return this.pendingTasks.take();
      } catch (InterruptedException e) {
         WhisperLinkLog.logWarning("DeviceLostVerifier", "Interrupted while waiting for next task");
         return null;
      }
   }

   /**
    * Returns the registry's device only while it still has a route keyed by this channel. An
    * unknown uuid, an empty route map or a missing channel each give null.
    */
   public Device findDevice(String uuid, String channel) {
      Device device = this.deviceRegistry.findDevice(uuid);
      return (device == null || device.getRoutesSize() == 0 || !device.getRoutes().containsKey(channel)) ? null : device;
   }

   /**
    * Removing first keeps a single task per pair from this path and restarts its full delay. For
    * "cloud", the old task is removed and nothing new is added.
    */
   public synchronized void reschedule(String uuid, String channel) {
      this.removeTasksFor(uuid, channel);
      if(this.isNotCloud(channel)) {
         this.pendingTasks.add(new DeviceLostTask(this.delayMillis, uuid, channel));
      }

   }

   private boolean isNotCloud(String channel) {
      return !"cloud".equals(channel);
   }

   /**
    * If nextAttempt returns null, nothing is added. The duplicate check skips the follow-up when
    * reschedule has already queued a task for the same pair.
    */
   public synchronized void requeue(DeviceLostTask task) {
      DeviceLostTask nextTask = task.nextAttempt();
      if(nextTask != null && !this.hasPendingTask(nextTask.getUuid(), nextTask.getChannel())) {
         this.pendingTasks.add(nextTask);
      }

   }

   @Override
   public synchronized void start() {
      // Passes the same count as WORKER_COUNT.
      this.taskRunner.initialize(1);
      this.verifierThread = new VerifierThread(this, this.deviceRegistry, this.taskRunner);
      this.verifierThread.start();
   }

   @Override
   public synchronized void stop() {
      // Handles a stop that comes before start.
      if(this.verifierThread != null) {
         this.verifierThread.interrupt();
      }

      // Passes the same values as SHORT_TIMEOUT_MILLIS and LONG_TIMEOUT_MILLIS.
      this.taskRunner.shutdown(2000L, 5000L);
   }

   @Override
   public synchronized void clear() {
      this.pendingTasks.clear();
   }

   @Override
   public synchronized void removeTasksForDevice(String channel) {
      Iterator<DeviceLostTask> iterator = this.pendingTasks.iterator();

      while(iterator.hasNext()) {
         DeviceLostTask task = iterator.next();
         if(channel.equals(task.getChannel())) {
            iterator.remove();
         }
      }

   }

   public synchronized void removeTasksFor(String uuid, String channel) {
      Iterator<DeviceLostTask> iterator = this.pendingTasks.iterator();

      while(iterator.hasNext()) {
         DeviceLostTask task = iterator.next();
         if(task.matches(uuid, channel)) {
            iterator.remove();
         }
      }

   }

   public synchronized int getPendingCount() {
      return this.pendingTasks.size();
   }

   /**
    * Linear scan. It is called only from requeue, which already holds the monitor guarding the
    * queue.
    */
   private boolean hasPendingTask(String uuid, String channel) {
      Iterator<DeviceLostTask> iterator = this.pendingTasks.iterator();

      DeviceLostTask task;
      do {
         if(!iterator.hasNext()) {
            return false;
         }

         task = iterator.next();
      } while(!task.matches(uuid, channel));

      return true;
   }
}
