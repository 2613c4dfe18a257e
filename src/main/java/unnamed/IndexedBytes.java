/*
 * ByteSequence view over a LazyByteString; byteAt and size are passed straight to it, with no copy
 * of the bytes.
 */
package unnamed;

public final class IndexedBytes implements ByteSequence {
    public final LazyByteString delegate;

    public IndexedBytes(LazyByteString bytes) {
        this.delegate = bytes;
    }

    @Override
    public final byte byteAt(int index) {
        return this.delegate.getByte(index);
    }

    @Override
    public final int size() {
        return this.delegate.size();
    }
}
