/*
 * Runs once a connection is ready. Under the owner's lock it clears the connecting flag, and if
 * the owner's client is not yet bound, it logs the connection and binds the stored listener.
 */
package unnamed;

public final class ServiceConnectRunnable implements Runnable {
    public final ActionHolder owner;
    public final ActionListener connection;

    public ServiceConnectRunnable(ActionHolder owner, ActionListener connection) {
        this.owner = owner;
        this.connection = connection;
    }

    @Override
    public final void run() {
        // Holding the owner's monitor keeps the flag change and the bind together with respect to
        // any other code synchronized on the same owner.
        synchronized (owner) {
            ActionHolder.setConnecting(owner, false);
            if (!owner.client.isBound()) {
                owner.client.getSession().getLogger().info("Connected to remote service");
                owner.client.bind(connection);
            }
        }
    }
}
