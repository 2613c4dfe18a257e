/*
 * Timer task that, on each run, locks the discovery queue and calls its startProcessing while
 * holding that lock.
 */
package unnamed;

import java.util.TimerTask;

public class DiscoveryTask extends TimerTask {

    public final DiscoveryManager.DiscoveryQueue queue;

    public DiscoveryTask(DiscoveryManager.DiscoveryQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        synchronized (this.queue) {
            this.queue.startProcessing();
        }
    }
}
