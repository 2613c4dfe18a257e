/*
 * Iterates a LazyByteString from index 0 upward, returning each byte boxed as an Object. The size
 * is captured at construction, and removal is unsupported.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ByteIterator implements Iterator {
    public final LazyByteString tree;
    public int pos;
    public final int size;

    public ByteIterator(final LazyByteString tree) {
        this.tree = tree;
        pos = 0;
        size = tree.size();
    }

    private byte nextByte() {
        try {
            // pos advances even if the read fails. An out-of-range byteAt is rethrown as the
            // NoSuchElementException the Iterator contract expects.
            return tree.byteAt(pos++);
        } catch (IndexOutOfBoundsException e) {
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public boolean hasNext() {
        return pos < size;
    }

    @Override
    public Object next() {
        return nextByte();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
