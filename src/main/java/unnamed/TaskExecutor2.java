/*
 * Holds one static fixed-size thread pool that execute creates on first use. The pool gets three
 * threads per processor, capped at six; with four processors, 4 × 3 = 12 is capped to 6.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor2 {


    public static ExecutorService executor;

    public static void ensurePool() {

        int availableProcessors = Runtime.getRuntime().availableProcessors();

        if (availableProcessors < 1) availableProcessors = 1;

        int corePoolSize = availableProcessors * 3;
        if (corePoolSize > 6) {
            corePoolSize = 6;
        }

        if (executor == null) {
            executor = Executors.newFixedThreadPool(corePoolSize);
        }

    }

    public static void restartPool() {
        shutdownPool();
        ensurePool();
    }

    public static void shutdownPool() {
        try {
            // shutdownNow interrupts running tasks and drops queued ones. If there is no pool, the
            // call throws, lands in the catch and is only printed.
            executor.shutdownNow();
            executor = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setPoolSize(int poolsize) {
        shutdownPool();
        // Replaces the pool with one of the given size. ensurePool then keeps this pool, because
        // the field is no longer null.
        executor = Executors.newFixedThreadPool(poolsize);

    }

    public static void execute(Runnable runnable) {
        ensurePool();
        executor.execute(runnable);
    }


}
