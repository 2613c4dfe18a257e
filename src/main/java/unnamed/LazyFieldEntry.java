/*
 * Wraps a map entry whose value is a LazyField and presents it as an entry of plain Objects:
 * getValue resolves the stored LazyField through loadValue, and setValue passes the new value to
 * its merge.
 */
package unnamed;

import java.util.Map;

public final class LazyFieldEntry<K> implements Map.Entry<K, Object> {

    public Map.Entry<K, LazyField> entry;

    public LazyFieldEntry(Map.Entry<K, LazyField> entry) {
        this.entry = entry;
    }

    public final LazyField getLazyValue() {
        return this.entry.getValue();
    }

    @Override
    public final K getKey() {
        return this.entry.getKey();
    }

    @Override
    public final Object getValue() {
        LazyField lazyField = this.entry.getValue();
        // A missing LazyField yields null rather than being loaded.
        if(lazyField == null) {
            return null;
        } else {
            return lazyField.loadValue();
        }
    }

    @Override
    public final Object setValue(Object value) {
        // A null value also fails this check, so it is rejected with the exception.
        if(!(value instanceof Cloneable2)) {
            throw new IllegalArgumentException("LazyField now only used for MessageSet, and the value of MessageSet must be an instance of MessageLite");
        } else {
            LazyField lazyField = this.entry.getValue();
            // The entry keeps its own LazyField, and whatever merge returns is reported as the
            // previous value.
            Cloneable2 oldValue = lazyField.merge((Cloneable2)value);
            return oldValue;
        }
    }

    public LazyFieldEntry(Map.Entry entry, LazyFieldEntryMarker marker) {
        this(entry);
    }
}
