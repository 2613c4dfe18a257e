/*
 * Deferred job that adds one endpoint's discovery record through the manager's jmdns helper, and
 * only if the manager is still running when the job executes.
 */
package unnamed;

public class AddDiscoveryRecordTask implements Runnable {
    public final DiscoveryManager manager;
    public final Endpoint endpoint;

    public AddDiscoveryRecordTask(DiscoveryManager manager, Endpoint mdnsEndpoint) {
        this.manager = manager;
        this.endpoint = mdnsEndpoint;
    }

    @Override
    public void run() {
        if (DiscoveryManager.isRunning(manager)) {
            DiscoveryManager.JmdnsManager.addDiscoveryRecord(manager.jmdnsManager, endpoint);
        } else {
            // A late run is logged and dropped rather than thrown.
            WhisperLinkLog.logError("JmdnsManager", "Out of Order addDiscoveryRecord call. This should not happen");
        }
    }
}
