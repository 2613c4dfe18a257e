/*
 * Copies a reader into a writer as an HttpRequest close operation. The closeable and the
 * ignore-close flag go to the CloseOperation base, and the request is returned once the copy ends.
 */
package unnamed;

import io.fabric.sdk.android.services.network.HttpRequest;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public class CopyCloseOperation extends HttpRequest.CloseOperation<HttpRequest> {
    public final HttpRequest request;
    public final Reader reader;
    public final Writer writer;

    public CopyCloseOperation(HttpRequest httpRequest, Closeable closeable, boolean ignoreCloseExceptions, Reader reader, Writer writer) {
        super(closeable, ignoreCloseExceptions);
        this.request = httpRequest;
        this.reader = reader;
        this.writer = writer;
    }

    // Copies everything from the reader to the writer in buffer-sized chunks.
    @Override
    public HttpRequest a() throws IOException {
        // The buffer length comes from HttpRequest.a for this request.
        char[] buffer = new char[HttpRequest.a(this.request)];
        while (true) {
            int read = this.reader.read(buffer);
            if (read == -1) {
                return this.request;
            }
            // Writes only the count just read, because a short read leaves old characters in the
            // rest of the buffer.
            this.writer.write(buffer, 0, read);
        }
    }
}
