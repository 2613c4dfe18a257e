/*
 * Wraps a Source so that any IOException thrown by a read is stored in the owning request body's
 * thrownException field and then rethrown. The caller still sees the failure, and the body keeps
 * the most recent one.
 */
package unnamed;

import java.io.IOException;

public class ExceptionTrackingSource extends ForwardingSource {
    public final HttpCall.ExceptionCatchingRequestBody body;

    public ExceptionTrackingSource(HttpCall.ExceptionCatchingRequestBody body, Source delegate) {
        super(delegate);
        this.body = body;
    }

    @Override
    public long read(SourceBuffer sink, long byteCount) throws IOException {
        try {
            return super.read(sink, byteCount);
        } catch (IOException e) {
            this.body.thrownException = e;
            throw e;
        }
    }
}
