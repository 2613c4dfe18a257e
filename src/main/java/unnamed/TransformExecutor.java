/*
 * Shares one static thread pool, with threads named through `NamedThreadFactory` as
 * "GAC_Transform", with every caller of `getExecutor`.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executor provider.
 */
public final class TransformExecutor {
  /**
   * With zero core threads, workers that stay idle for 60 seconds end, so an unused pool holds no
   * threads.
   */
  public static final ExecutorService executor =
      new ThreadPoolExecutor(
          /* start off with 0 threads and scale up to 4 */
          0,
          4,
          /* thread timeout */
          60,
          TimeUnit.SECONDS,
          new LinkedBlockingQueue(),
          new NamedThreadFactory("GAC_Transform"));

  public static ExecutorService getExecutor() {
    return executor;
  }
}
