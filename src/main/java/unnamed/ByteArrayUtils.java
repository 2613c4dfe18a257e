package unnamed;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

/**
 * Helpers for byte arrays and byte buffers.
 */
public final class ByteArrayUtils {

  /**
   * Writes the XOR of {@code lenBytes} bytes of {@code a} and {@code b} into {@code dst}.
   */
  public static final void xor(
      ByteBuffer dst, ByteBuffer a, ByteBuffer b, int lenBytes) {
    // All three buffers must have lenBytes remaining. Each buffer's position advances by lenBytes.
    if (lenBytes < 0 || a.remaining() < lenBytes ||
        b.remaining() < lenBytes || dst.remaining() < lenBytes) {
      throw new IllegalArgumentException("That combination of buffers, offsets "
          + "and length to xor result in out-of-bond accesses.");
    }

    for (int i = 0; i < lenBytes; i++) {
      dst.put((byte) (a.get() ^ b.get()));
    }
  }
  
  /**
   * Concatenates the provided arrays without loss of information.
   *
   * @throws java.security.GeneralSecurityException In case concatenating the arrays can result
   * in a loss of information.
   */
  public static byte[] concat(byte[] ... arrays) throws GeneralSecurityException {
    int length = 0;
    for (byte[] array : arrays) {
      // The check is made before adding so the int sum cannot overflow. For example, lengths of
      // Integer.MAX_VALUE and 1 throw instead of wrapping to a negative size.
      if (length > Integer.MAX_VALUE - array.length) {
        throw new GeneralSecurityException("exceeded size limit");
      }
      length += array.length;
    }
    byte[] result = new byte[length];
    int pos = 0;
    for (byte[] array : arrays) {
      // Arrays are copied in argument order. Zero arguments give an empty result.
      System.arraycopy(array, 0, result, pos, array.length) ;
      pos += array.length;
    }
    return result;
  }
}
