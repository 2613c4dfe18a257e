/*
 * Runs startup when Startup reports the owner as not started: it calls Startup.prepare, then loads
 * the owner's loader.
 */
package unnamed;

public final class StartupTask implements Runnable {

    public final Startup owner;

    public StartupTask(Startup owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!Startup.isStarted(owner)) {
            Startup.prepare();
            Startup.getLoader(owner).load();
        }
    }
}
