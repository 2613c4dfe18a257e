/*
 * Sorted field map that, when frozen, also freezes the lists held under repeated keys.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ImmutableFieldMap extends CompactSortedMap {
    public ImmutableFieldMap(int i) {
        super(i, null);
    }

    @Override
    public final void makeImmutable() {
        // The wrapping runs only while the map is still mutable and covers both array-held and
        // overflow entries; values of keys that are not repeated stay as they are, and the
        // superclass call then freezes the map itself.
        if (!isImmutable()) {
            for (int i = 0; i < getArrayEntryCount(); i++) {
                Map.Entry entry = getArrayEntry(i);
                if (((FieldKey) entry.getKey()).isRepeated()) {
                    entry.setValue(Collections.unmodifiableList((List) entry.getValue()));
                }
            }
            for (Map.Entry entry : getOverflowEntries()) {
                if (((FieldKey) entry.getKey()).isRepeated()) {
                    entry.setValue(Collections.unmodifiableList((List) entry.getValue()));
                }
            }
        }
        super.makeImmutable();
    }
}
