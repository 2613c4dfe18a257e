/*
 * One callback that takes a row position, which the implementer maps to its own item.
 */
package unnamed;

/**
 * Opens the item at a position of a list (ProfileListAdapter's rows).
 */
public interface OnItemOpenListener {
    void openItem(int position);
}
