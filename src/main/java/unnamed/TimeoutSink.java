/*
 * Sink wrapper that applies an AsyncTimeout to each operation on the delegate. write splits the
 * data into chunks that end on segment boundaries, of at most about 64 KiB each. Each chunk's
 * delegate write is bracketed by timeout.enter and exit, and flush and close are bracketed the
 * same way.
 */
package unnamed;

import java.io.IOException;

public class TimeoutSink implements Sink {
    public final AsyncTimeout timeout;
    public final Sink delegate;

    public TimeoutSink(AsyncTimeout timeout, Sink delegate) {
        this.timeout = timeout;
        this.delegate = delegate;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        // Checks byteCount against source.size, from offset 0, before any chunk is written.
        Util.checkOffsetAndCount(source.size, 0, byteCount);

        while (byteCount > 0L) {
            // Count how many bytes to write. This loop guarantees we split on a segment boundary.
            long toWrite = 0L;
            // Sums readable bytes segment by segment from the head until 65536 is reached or
            // byteCount is covered. Segments of 8192 bytes with byteCount 100000 give 65536 after
            // eight segments; byteCount 10000 is clamped to 10000 on the second segment.
            for (Segment s = source.head; toWrite < 65536L; s = s.next) {
                int segmentSize = s.limit - s.pos;
                toWrite += segmentSize;
                if (toWrite >= byteCount) {
                    toWrite = byteCount;
                    break;
                }
            }

            // Emit one write. Only this section is subject to the timeout.
            boolean throwOnTimeout = false;
            timeout.enter();
            try {
                // Each pass restarts from source.head, relying on the delegate having consumed the
                // bytes just written.
                delegate.write(source, toWrite);
                byteCount -= toWrite;
                // The flag is set only after success, so the finally exit may raise a timeout only
                // when no IOException is propagating. On failure, the exception returned by
                // timeout.exit(e) is thrown instead.
                throwOnTimeout = true;
            } catch (IOException e) {
                throw timeout.exit(e);
            } finally {
                timeout.exit(throwOnTimeout);
            }
        }
    }

    @Override
    public void flush() throws IOException {
        boolean throwOnTimeout = false;
        timeout.enter();
        try {
            delegate.flush();
            throwOnTimeout = true;
        } catch (IOException e) {
            throw timeout.exit(e);
        } finally {
            timeout.exit(throwOnTimeout);
        }
    }

    @Override
    public void close() throws IOException {
        boolean throwOnTimeout = false;
        timeout.enter();
        try {
            delegate.close();
            throwOnTimeout = true;
        } catch (IOException e) {
            throw timeout.exit(e);
        } finally {
            timeout.exit(throwOnTimeout);
        }
    }

    @Override public Timeout timeout() {
        return timeout;
    }

    @Override public String toString() {
        return "AsyncTimeout.sink(" + delegate + ")";
    }
}
