/*
 * Wraps another source so that each read and close is bracketed by enter and exit calls on the
 * shared timeout object. Any IOException is handed to exit before being rethrown, and the finally
 * block calls exit with whether the call completed.
 */
package unnamed;

import java.io.IOException;

public class TimeoutSource implements ILb {
  public final ILb source;
  public final cLb timeout;

  public TimeoutSource(cLb timeout, ILb source) {
    this.timeout = timeout;
    this.source = source;
  }

  @Override public long read(gLb sink, long byteCount) throws IOException {
    timeout.enter();
    // Only a completed read may report the timeout.
    boolean throwOnTimeout = false;
    try {
      long result = source.read(sink, byteCount);
      throwOnTimeout = true;
      return result;
    } catch (IOException e) {
      // The exception returned by exit(e) is thrown in place of the original. The finally block
      // then still calls exit(false), so exit runs twice on this path.
      throw timeout.exit(e);
    } finally {
      timeout.exit(throwOnTimeout);
    }
  }

  @Override public void close() throws IOException {
    timeout.enter();
    boolean throwOnTimeout = false;
    try {
      source.close();
      throwOnTimeout = true;
    } catch (IOException e) {
      throw timeout.exit(e);
    } finally {
      timeout.exit(throwOnTimeout);
    }
  }

  @Override public KLb timeout() {
    return timeout;
  }

  @Override public String toString() {
    return "AsyncTimeout.source(" + source + ")";
  }
}
