/*
 * Runs posted Runnables one at a time on one background thread owned by an inner Worker, whose
 * LinkedList queue is guarded by the worker's monitor. post and postFirst return false until start
 * creates a worker and again after stop removes it. postFirst puts a task ahead of the waiting
 * ones.
 */
package unnamed;

import java.util.LinkedList;

public class SerialExecutor {

  public Worker worker;

  /**
   * Reads the worker under the executor lock, then queues the task under the worker's lock, where
   * notifyAll wakes a waiting run loop.
   */
  private boolean enqueue(Runnable task, boolean enqueueFirst) {
    Worker worker;

    worker = getWorker();
    if (worker != null) {
        if (enqueueFirst) {
            Worker.addFirstTaskTo(worker, task);
        } else {
            Worker.addTaskTo(worker, task);
        }
        return true;
    } else {
        return false;
    }
}

  public boolean postFirst(Runnable task) {
    return enqueue(task, true);
}

public boolean post(Runnable task) {
    return enqueue(task, false);
}

private synchronized Worker getWorker() {
  return this.worker;
}

/**
 * Any previous worker is restarted, which empties its queue and puts a WorkerRunner at its head,
 * before a fresh worker and thread replace it.
 */
public synchronized void start() {
    if (this.worker != null) {
        Worker.restartWorker(this.worker);
    }
    this.worker = new Worker(null);
    Worker.startWorker(this.worker);
}

public synchronized void stop() {
    if (this.worker != null) {
        Worker.restartWorker(this.worker);
        this.worker = null;
    }
}

/**
 * A null class makes removeTasks drop every pending task; a task that is already running is not
 * affected.
 */
public synchronized void clearQueue() {
    if (this.worker != null) {
        Worker.removeTasksOf(this.worker, (Class)null);
    }
}

/**
 * Matching uses getClass ==, so queued subclasses of runnableType stay in the queue.
 */
public synchronized void removeQueued(Class<Runnable> runnableType) {
    if (this.worker != null) {
        Worker.removeTasksOf(this.worker, runnableType);
    }
}

  class Worker implements Runnable {
    public LinkedList<Runnable> tasks = new LinkedList<Runnable>();
    public volatile boolean running = true;

    public Worker() {}

    /**
     * The token is ignored.
     */
    public Worker(WorkerToken token) {
      this();
    }

    public static void restartWorker(Worker worker) {
      worker.restart();
  }

    public static void removeTasksOf(Worker worker, Class class1) {
        worker.removeTasks(class1);
    }

    public static void addFirstTaskTo(Worker worker, Runnable runnable) {
        worker.addFirstTask(runnable);
    }

    public static boolean setRunning(Worker worker, boolean bool) {
        worker.running = bool;
        return bool;
    }

    public static void startWorker(Worker worker) {
      worker.spawnThread();
  }

    public static void addTaskTo(Worker worker, Runnable runnable) {
      worker.addTask(runnable);
  }

    /**
     * Tasks run outside the monitor, so posting never waits for a running task. An empty queue
     * waits for notifyAll, and ten interrupted waits in a row end the loop. A task that throws
     * ends run.
     */
    @Override
    public void run() {
      int interruptions = 0;
      
        while (running) {
            Runnable runnable;
            synchronized (this) {
              running = true;
              runnable = pollTask();
              
              if (runnable == null) {
                try {
                  wait();
                  interruptions = 0;
                } catch (InterruptedException e) {
                  Thread.yield();
                  // gives up after ten interruptions in a row
                  if (++interruptions >= 10) {
                    running = false;
                  }
                }
                continue;
              }
            }
            
            runnable.run();
            Thread.yield();
        }
      
    }

    /**
     * Loops over a snapshot array so the list can change during the loop. A duplicate appears once
     * per entry, so each copy is removed.
     */
    private synchronized void removeTasks(Class<Runnable> runnableType) {
      
      Object[] tasks = this.tasks.toArray();
      
      for (Object task : tasks) {
          if (runnableType == null || ((Object)task).getClass() == runnableType) {
            Worker.this.tasks.remove(task);
          }
      }
      
    }

    private synchronized void addTask(Runnable task) {
      this.tasks.add(task);
      this.notifyAll();
    }

    private synchronized void addFirstTask(Runnable task) {
      this.tasks.addFirst(task);
      this.notifyAll();
    }

    private synchronized void clearTasks() {
      this.tasks.clear();
    }

    private synchronized Runnable pollTask() {
      return this.tasks.isEmpty() ? null :
          this.tasks.removeFirst();
    }

    private synchronized void spawnThread() {
      new Thread(this).start();
    }

    private synchronized void restart() {
      clearTasks();
      addFirstTask(new WorkerRunner(this));
    }
  }
  
}
