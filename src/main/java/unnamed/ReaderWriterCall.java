/*
 * Copies everything from the given reader to the given writer through HttpRequest.copy. It runs as
 * a flush operation on the supplied Flushable and returns the request, so calls on it can
 * continue.
 */
package unnamed;

import io.fabric.sdk.android.services.network.HttpRequest;

import java.io.Flushable;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public class ReaderWriterCall extends HttpRequest.FlushOperation<HttpRequest> {

    public final Writer writer;

    public final Reader reader;

    public final HttpRequest request;

    public ReaderWriterCall(final HttpRequest request,
            final Flushable flushable, final Reader reader, final Writer writer) {
        super(flushable);
        this.request = request;
        this.reader = reader;
        this.writer = writer;
    }

    @Override
    public HttpRequest run() throws IOException {
        return request.copy(this.reader, this.writer);
    }
}
