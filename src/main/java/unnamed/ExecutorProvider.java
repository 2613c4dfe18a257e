/*
 * Supplies a scheduled executor to code that runs or delays tasks.
 */
package unnamed;

import java.util.concurrent.ScheduledExecutorService;

public interface ExecutorProvider {

    ScheduledExecutorService getExecutor();

}
