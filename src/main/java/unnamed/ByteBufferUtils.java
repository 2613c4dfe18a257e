/*
 * Helpers for moving bytes between NIO buffers. transferBytes copies as many of the source's
 * remaining bytes as the target has room for and returns how many it moved.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferUtils {

    /**
     * Null for either buffer throws IllegalArgumentException. Example: with 10 bytes remaining in
     * source and 4 in target, the source limit becomes position plus 4, 4 bytes are copied, and 4
     * is returned.
     */
    public static int transferBytes(ByteBuffer source, ByteBuffer target) {
        if (source == null || target == null)
            throw new IllegalArgumentException();
        int sourceLimit = source.remaining();
        int targetLimit = target.remaining();
        if (sourceLimit > targetLimit) {
            int newLimit = Math.min(sourceLimit, targetLimit);
            // Only copy as many bytes as the target can hold, starting at the source's position
            ((Buffer) source).limit(source.position() + newLimit);
            target.put(source);
            return newLimit;
        }
        target.put(source);
        return sourceLimit;
    }

    /**
     * Each call allocates a new buffer with zero capacity.
     */
    public static ByteBuffer emptyBuffer() {
        return ByteBuffer.allocate(0);
    }
}
