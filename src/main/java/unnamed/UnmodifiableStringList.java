/*
 * Read-only String view over another UnmodifiableList: size, getRaw and getItems forward to
 * delegate, while get casts each element to String. Iterators are built on this view,
 * appendUnsupported throws, and the add, set and remove inherited from AbstractList throw
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public final class UnmodifiableStringList extends AbstractList implements UnmodifiableList, RandomAccess {
    public final UnmodifiableList delegate;

    public UnmodifiableStringList(UnmodifiableList delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object getRaw(int index) {
        return this.delegate.getRaw(index);
    }

    @Override
    public final int size() {
        return this.delegate.size();
    }

    @Override
    public final void appendUnsupported(ByteString2 byteString) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final ListIterator<String> listIterator(int index) {
        return new UnmodifiableStringListIterator(this, index);
    }

    @Override
    public final Iterator<String> iterator() {
        return new UnmodifiableStringIterator(this);
    }

    @Override
    public final List<?> getItems() {
        return this.delegate.getItems();
    }

    @Override
    public final Object get(int index) {
        // A non-String element throws ClassCastException here.
        return (String) this.delegate.get(index);
    }

    public static UnmodifiableList getDelegate(UnmodifiableStringList list) {
        return list.delegate;
    }

    @Override
    public final UnmodifiableList asReadOnly() {
        // Already read-only, so it returns itself.
        return this;
    }
}
