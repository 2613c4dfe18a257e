/*
 * Runnable that hands its ConnectionManager to ConnectionManager.execute on whatever thread runs
 * it.
 */
package unnamed;

public final class ConnectionTask implements Runnable {

    public final ConnectionManager manager;

    public ConnectionTask(final ConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        ConnectionManager.execute(this.manager);
    }
}
