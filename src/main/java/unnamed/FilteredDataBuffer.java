/*
 * Wraps one data buffer and exposes a filtered view of it. Subclasses map each reader index to an
 * index in the wrapped buffer. get, iteration, metadata, closed state and release all go through
 * to that buffer. Nesting is rejected at construction.
 */
package unnamed;

import android.os.Bundle;

import java.util.Iterator;

public abstract class FilteredDataBuffer<T> implements DataBuffer<T> {
    public final DataBuffer<T> buffer;

    /**
     * Creates a wrapped DataBuffer.
     */
    public FilteredDataBuffer(DataBuffer<T> buffer) {
        Validation.checkNotNull(buffer);
        // Rejects a wrapped buffer that is itself filtered, so getDataIndex always maps straight
        // onto an unfiltered buffer.
        Validation.checkArgument(!(buffer instanceof FilteredDataBuffer),
                "Not possible to have nested FilteredDataBuffers.");
        this.buffer = buffer;
    }


    @Override
    public Iterator<T> getIterator() {
        return iterator();
    }

    @Override
    public Bundle getMetadata() {
        return buffer.getMetadata();
    }


    /**
     * Converts the reader's index to the underlying buffer's index. Must be within the valid range.
     */
    public abstract int getDataIndex(int dataIndex);

    @Override
    public void close() {
        // close and release both end in the wrapped buffer's release.
        release();
    }

    @Override
    public T get(int index) {
        // Example: if getDataIndex maps reader index 2 to 5, get(2) returns buffer.get(5).
        return buffer.get(getDataIndex(index));
    }

    @Override
    @Deprecated
    public boolean isClosed() {
        return buffer.isClosed();
    }

    @Override
    public Iterator<T> iterator() {
        return new DataIterator<T>(this);
    }

    @Override
    public void release() {
        buffer.release();
    }
}
