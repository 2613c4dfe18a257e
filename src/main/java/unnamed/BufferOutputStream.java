/*
 * Adapts a Buffer2 to the OutputStream API: each write goes into the buffer's data and then
 * triggers emitCompleteSegments, while flush and close are forwarded to the buffer itself.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class BufferOutputStream extends OutputStream {
    public final Buffer2 buffer;

    public BufferOutputStream(Buffer2 buffer) {
        super();
        this.buffer = buffer;
    }

    @Override
    public void write(int data) throws IOException {
        // Writing after the buffer is closed fails with an IOException and leaves its data
        // untouched.
        if (this.buffer.closed) {
            throw new IOException("closed");
        } else {
            this.buffer.data.writeByte((byte) data);
            this.buffer.emitCompleteSegments();
        }
    }

    @Override
    public void write(byte[] data, int offset, int byteCount) throws IOException {
        if (this.buffer.closed) {
            throw new IOException("closed");
        } else {
            this.buffer.data.write(data, offset, byteCount);
            this.buffer.emitCompleteSegments();
        }
    }

    @Override
    public void flush() throws IOException {
        // Flushing a closed buffer does nothing instead of throwing, unlike the write methods.
        if (!this.buffer.closed) {
            this.buffer.flush();
        }
    }

    @Override
    public void close() throws IOException {
        this.buffer.close();
    }

    @Override
    public String toString() {
        return this.buffer + ".outputStream()";
    }
}
