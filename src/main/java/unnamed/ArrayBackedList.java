/*
 * Exposes a ListItem array as a fixed-size, read-only List; get and size read the array directly.
 */
package unnamed;

import java.util.AbstractList;
import java.util.RandomAccess;

public final class ArrayBackedList extends AbstractList<ListItem> implements RandomAccess {
    public final ListItem[] items;

    public ArrayBackedList(ListItem[] items) {
        this.items = items;
    }

    public static ArrayBackedList of(ListItem... items) {
        // Cloning makes later writes to the caller's array leave the list unchanged.
        return new ArrayBackedList(items.clone());
    }

    @Override
    public ListItem get(int i) {
        return this.items[i];
    }

    @Override
    public int size() {
        return this.items.length;
    }
}
