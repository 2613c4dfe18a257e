package com.belbelix.sdk.network.http;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a raw body stream into ResponseContent and receives the status code alongside it, so
 * decoding may depend on the code.
 */
public interface ResponseContentFactory<T> {
    /**
     * Creates a ResponseContent object by a body conversion from the given {@link java.io.InputStream}
     *
     * @param statusCode returned status code of response
     * @param is body from a response stream
     * @return {@link ResponseContent} that contains an instance of the desired class
     * @throws IOException if there was an issue creating input stream or reading from the stream
     */
    @NonNull
    ResponseContent<T> create(int statusCode, @NonNull InputStream is) throws IOException;
}
