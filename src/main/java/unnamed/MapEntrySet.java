/*
 * Entry-set view of a ListSource map: add, remove, contains, clear and size turn into key lookups
 * and writes on the backing map, so a change made on either side shows on the other. Elements must
 * be Map.Entry instances, and added keys must be Comparable.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

public class MapEntrySet extends AbstractSet {
    public final ListSource backingMap;

    public MapEntrySet(ListSource backingMap) {
        this.backingMap = backingMap;
    }

    @Override
    public boolean add(Object object) {
        Map.Entry entry = (Map.Entry)object;
        // A key that is present with a different value is not contained, so put replaces the old
        // value and add returns true.
        if(!this.contains(entry)) {
            this.backingMap.put((Comparable)entry.getKey(), entry.getValue());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void clear() {
        this.backingMap.clear();
    }

    @Override
    public boolean contains(Object object) {
        Map.Entry entry = (Map.Entry)object;
        Object value = this.backingMap.get(entry.getKey());
        Object entryValue = entry.getValue();
        // Values match by identity or equals, so a null stored value matches only a null entry
        // value.
        return value == entryValue || value != null && value.equals(entryValue);
    }

    @Override
    public Iterator iterator() {
        return new EntryIterator(this.backingMap, null);
    }

    @Override
    public boolean remove(Object object) {
        Map.Entry entry = (Map.Entry)object;
        // Removes only when both key and value match; a key holding another value is left alone
        // and false is returned.
        if(this.contains(entry)) {
            this.backingMap.remove(entry.getKey());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int size() {
        return this.backingMap.size();
    }

    public MapEntrySet(ListSource backingMap, PartHolder holder) {
        this(backingMap);
    }
}
