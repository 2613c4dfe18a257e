/*
 * Packages one read from a MemoryTransport's input stream as a Callable. call fills up to mLength
 * bytes of mBuffer from mOffset and returns the read's result; exceptions pass to whoever collects
 * it.
 */
package unnamed;

import java.util.concurrent.Callable;

/** Task for reading. */
public class StreamReadTask implements Callable<Integer> {

  public final MemoryTransport mStream;
  public final byte[] mBuffer;
  public final int mOffset;
  public final int mLength;

  public StreamReadTask(MemoryTransport stream, byte[] buffer, int offset, int length) {
    mStream = stream;
    mBuffer = buffer;
    mOffset = offset;
    mLength = length;
  }

  @Override
  public Integer call() throws Exception {
    return MemoryTransport.getInputStream(mStream).read(mBuffer, mOffset, mLength);
  }
}
