/*
 * Implemented by whoever must react when the player's system bars change.
 */
package unnamed;

/**
 * The system bars shown or hidden by the player.
 */
public interface SystemUiListener {
    void onSystemUiShown();

    void onSystemUiHidden();
}
