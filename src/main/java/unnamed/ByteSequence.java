/*
 * Indexed read access to bytes: byteAt by position, size for length.
 */
package unnamed;

public interface ByteSequence {
    public abstract byte byteAt(final int index);

    public abstract int size();
}
