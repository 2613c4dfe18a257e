/*
 * Stops the player held by PlayerController and then clears that reference.
 */
package unnamed;

public final class PlayerShutdownTask implements Runnable {
    @Override
    public final void run() {
        PlayerController.getPlayer().stop();
        PlayerController.setPlayer(null);
    }
}
