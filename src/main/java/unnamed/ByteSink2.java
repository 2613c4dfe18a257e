/*
 * Destination for written bytes: beginSegment returns a ByteSink2 for a Segment, and write takes a
 * slice of a buffer by offset and length.
 */
package unnamed;

import java.io.IOException;

public interface ByteSink2 {
    ByteSink2 beginSegment(Segment segment) throws IOException;

    void close() throws IOException;

    void write(byte[] buffer, int offset, int length) throws IOException;
}
