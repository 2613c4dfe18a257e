/*
 * Relays each platform connection event to the listener held by PlayerController, and drops the
 * event when no listener is set. On connect it also starts a session if PlayerController has none.
 */
package unnamed;

public final class ConnectionForwarder implements PlatformListener {

    @Override
    public void onConnected() {
        if (PlayerController.getListener() != null) {
            PlayerController.getListener().onConnected();
        }
        // Runs after the listener callback, so the listener hears of the connection before any
        // session is started.
        if (PlayerController.getSession() == null) {
            PlayerController.startSession();
        }
    }

    @Override
    public void onDisconnected() {
        if (PlayerController.getListener() != null) {
            PlayerController.getListener().onDisconnected();
        }
    }

    @Override
    public void onConnectionError(int error) {
        if (PlayerController.getListener() != null) {
            PlayerController.getListener().onConnectionError(error);
        }
    }

    @Override
    public void onConnectionFailed(int error) {
        if (PlayerController.getListener() != null) {
            PlayerController.getListener().onConnectionFailed(error);
        }
    }
}
