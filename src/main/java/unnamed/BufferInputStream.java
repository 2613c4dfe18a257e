/*
 * Every call forwards to the SourceBuffer given at construction, and close does nothing.
 */
package unnamed;

import java.io.InputStream;

/** An {@link InputStream} view of a {@link SourceBuffer}. */
public class BufferInputStream extends InputStream {
  public final SourceBuffer source;

  public BufferInputStream(SourceBuffer source) {
    this.source = source;
  }

  @Override
  public int read() {
    // Masking with 0xff turns a byte such as -1 into 255, so -1 is returned only when size is 0.
    if (this.source.size > 0L) return this.source.readByte() & 0xff;
    return -1;
  }

  @Override
  public int read(byte[] data, int offset, int byteCount) {
    return this.source.read(data, offset, byteCount);
  }

  @Override
  public void close() {}

  @Override
  public int available() {
    // A size above Integer.MAX_VALUE is reported as Integer.MAX_VALUE.
    return (int) Math.min(this.source.size, Integer.MAX_VALUE);
  }

  @Override
  public String toString() {
    return this.source + ".inputStream()";
  }

}
