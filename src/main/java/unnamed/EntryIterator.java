/*
 * Wraps an iterator over map entries, passing hasNext and remove straight through; next wraps any
 * entry whose value is a DeferredValue in a DeferredEntry and returns other entries as they are.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class EntryIterator<K> implements Iterator {
    public Iterator<Map.Entry<K, Object>> iterator;

    public EntryIterator(Iterator<Map.Entry<K, Object>> usedListIterator) {
        this.iterator = usedListIterator;
    }

    @Override
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public final Object next() {
        Map.Entry<K, Object> next = this.iterator.next();
        return (next.getValue() instanceof DeferredValue) ? new DeferredEntry<K>(next, null) : next;
    }

    @Override
    public final void remove() {
        this.iterator.remove();
    }
}
