package unnamed;

/**
 * An immutable {@code ByteString} implementation backed by a simple {@code byte[]}.
 */
public class ArrayByteString extends AbstractByteString {

  /**
   * The array is stored as given, not copied, so the caller must not modify it afterwards.
   */
  public final byte[] bytes;

  public ArrayByteString(byte[] bytes) {
    this.bytes = bytes;
  }

  @Override
  public byte byteAt(int index) {
    return bytes[index];
  }

  @Override
  public int size() {
    return bytes.length;
  }


  //
  // ByteString methods
  //
  @Override
  public final ByteString substring(int beginIndex, int endIndex) {
    // The view starts beginIndex bytes past this string's own offset.
    final int length = ByteString.checkRange(beginIndex, endIndex, size());
    // An empty range always returns the shared EMPTY instance rather than a new view.
    if (length == 0) {
      return ByteString.EMPTY;
    }
    return new BoundedByteString(bytes, getOffset() + beginIndex, length);
  }

  @Override
  public final boolean rangeEquals(final ByteString other, int offset, int length) {
    if (length > other.size()) {
      throw new IllegalArgumentException("Length too large: " + length + size());
    }
    if (offset + length > other.size()) {
      throw new IllegalArgumentException("Ran off end of other: " + offset + ", "
          + length + ", " + other.size());
    }

    if (other instanceof ArrayByteString) {
      // other side is an instance of ArrayByteString too
      final ArrayByteString that = (ArrayByteString) other;
      final byte[] thisBytes = bytes;
      final byte[] thatBytes = that.bytes;
      // This side is walked from its own offset and the other from its offset plus offset, and
      // only length bytes are compared.
      final int thisLimit = getOffset() + length;
      for (int i = getOffset(), j = that.getOffset() + offset; i < thisLimit; ++i, ++j) {
        if (thisBytes[i] != thatBytes[j]) {
          return false;
        }
      }
      return true;
    } else {
      // use generic behavior if the other side is not an ArrayByteString.
      return other.substring(offset, offset + length).equals(this.substring(0, length));
    }
  }

  @Override
  public final int partialHash(int h, int offset, int length) {
    // Continues the running hash h over length bytes, starting at getOffset() + offset.
    return Utf8Processor.partialHash(h, bytes, getOffset() + offset, length);
  }

  /** Offset within the bytes array to the first byte of this ByteString. */
  public int getOffset() {
    return 0;
  }


  //
  // Object methods
  //
  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any ByteString with equal content can match, not only an ArrayByteString.
    if (!(o instanceof ByteString)) {
      return false;
    }

    if (size() != ((ByteString) o).size()) {
      return false;
    }

    if (size() == 0) {
      // If the sizes are both zero, they are equal.
      return true;
    }

    if (o instanceof ArrayByteString) {
      // hot-rod path if the other side is also an ArrayByteString.
      final ArrayByteString other = (ArrayByteString) o;

      // Differing hash codes rule out equality when both are already known.
      final int thisHash = peekCachedHashCode();
      // A zero from either side means the hash is not yet computed. Only two nonzero values that
      // differ rule out equality; otherwise the bytes are compared.
      final int thatHash = other.peekCachedHashCode();
      if (thisHash != 0 && thatHash != 0 && thisHash != thatHash) {
        return false;
      }

      return rangeEquals(other, 0, size());
    } else {
      // let the other implementation decide.
      return o.equals(this);
    }
  }
}
