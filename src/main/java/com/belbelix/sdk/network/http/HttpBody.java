package com.belbelix.sdk.network.http;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Abstraction for sending request content to an {@link HttpClient}
 *
 * A {@link HttpBody} should implement the {@link #writeTo(OutputStream)} API
 * to be able to send the payload to the http client.
 *
 * See {@link FileHttpBody} & {@link ByteArrayHttpBody}
 *
 * @see HttpClient
 */
public abstract class HttpBody {

    /**
     * The content type of the payload.
     */
    @NonNull
    public final String contentType;

    /**
     * The content length of the payload.
     */
    public final long contentLength;

    /**
     * Base constructor.
     *
     * @param contentType   the content type of the payload.
     * @param contentLength the content length.
     */
    public HttpBody(@NonNull String contentType, long contentLength) {
        // Both values are fixed for the life of the body, so subclasses must know their length
        // before calling this constructor.
        this.contentType = contentType;
        this.contentLength = contentLength;
    }

    /**
     * Returns a content stream of the payload.
     *
     * @return an {@link InputStream}
     * @throws IOException
     */
    @NonNull
    public abstract InputStream getContent() throws IOException;

    /**
     * The content length of the payload.
     *
     * @return the content length.
     */
    public long getContentLength() {
        // This is the value given at construction; it is not measured again from the content.
        return contentLength;
    }

    /**
     * The content type of the payload.
     *
     * @return the content type.
     */
    @NonNull
    public String getContentType() {
        return contentType;
    }

    /**
     * Write this entity to an output stream.
     *
     * @param out output stream to which the entity has to be written to
     */
    public abstract void writeTo(@NonNull OutputStream out) throws IOException;
}
