/*
 * Holds a request body in memory as bytes, exposing it both as a readable stream and by writing
 * the whole array to an output stream.
 */
package com.belbelix.sdk.network.http;

import android.support.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Implementation of {@link HttpBody} that uses a byte array for its body content.
 */
public class ByteArrayHttpBody extends HttpBody {

    @NonNull
    public final InputStream content;

    @NonNull
    public final byte[] bytes;

    public ByteArrayHttpBody(@NonNull final String value, @NonNull final String contentType) throws UnsupportedEncodingException {
        // The length comes from the UTF-8 bytes, not the characters: "é" is one character but two
        // bytes.
        this(value.getBytes("UTF-8"), contentType);
    }

    public ByteArrayHttpBody(@NonNull final byte[] bytes, @NonNull final String contentType) {
        super(contentType, bytes.length);
        this.bytes = bytes.clone();
        this.content = new ByteArrayInputStream(bytes);
    }

    @NonNull
    @Override
    public InputStream getContent() {
        // Every call returns the same stream object, so reads continue from where earlier reads
        // stopped.
        return content;
    }

    @Override
    public void writeTo(@NonNull final OutputStream out) throws IOException {
        out.write(bytes);
    }
}
