/*
 * Both methods take no arguments, so the implementer tracks which item is current.
 */
package unnamed;

/**
 * The player's previous and next buttons.
 */
public interface NavigationListener {
    void onNext();

    void onPrevious();
}
