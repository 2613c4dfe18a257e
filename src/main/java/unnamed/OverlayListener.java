/*
 * Callback pair that a player screen calls as its controls overlay appears and disappears.
 */
package unnamed;

/**
 * The player's controls overlay shown or hidden.
 */
public interface OverlayListener {
    void onOverlayShown();

    void onOverlayHidden();
}
