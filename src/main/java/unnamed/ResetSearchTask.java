/*
 * Deferred task that resets the JmDNS search for one device on the given discovery manager. If the
 * manager is not ready when the task runs, it logs an error and skips the reset.
 */
package unnamed;

public class ResetSearchTask implements Runnable {
    public final JmdnsDiscovery mgr;
    public final Device devConfig;

    public ResetSearchTask(final JmdnsDiscovery mgr, final Device devConfig) {
        this.mgr = mgr;
        this.devConfig = devConfig;
    }

    @Override
    public void run() {
        if (!JmdnsDiscovery.isReady(mgr)) {
            WhisperLinkLog.logError("JmdnsManager", "Out of Order resetSearch call. This should not happen");
            return;
        }
        JmdnsDiscovery.JmdnsManager.resetSearch(mgr.jmdns, devConfig);
    }
}
