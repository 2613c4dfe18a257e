package unnamed;

import java.io.IOException;

/**
 * Destination to write bytes to.
 */
public abstract class ByteSink {
  /** Writes the given bytes to desired destination. */
  public abstract void write(byte[] b, int off, int len) throws IOException;
}
