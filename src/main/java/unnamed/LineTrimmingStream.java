/*
 * Collects bytes and turns them into a String in the charset of the LineReader that owns it.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Converts {@code ByteArrayOutputStream} to {@code String}.
 * Trailing carriage-return is trimmed off when converted.
 */
public class LineTrimmingStream extends ByteArrayOutputStream {
  public final LineReader holder;
  
  public LineTrimmingStream(LineReader owner, int size) {
    super(size);
    this.holder = owner;
  }

  @Override
  public String toString() {
    // Only one trailing '\r' is dropped. The bytes "ab\r" give count 3 and length 2, while
    // "ab\r\r" keeps the first '\r'.
    int length = count > 0 && buf[count-1] == '\r' ? count -1 : count;
    try {
      // The charset is looked up for the holder on each call and passed by name, so an unsupported
      // name surfaces as an AssertionError.
      return new String(buf, 0, length, LineReader.getCharset(holder).name());
    } catch (UnsupportedEncodingException e) {
      throw new AssertionError(e);
    }
  }
}
