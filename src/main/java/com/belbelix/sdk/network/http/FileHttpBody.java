/*
 * Sends a file as a request body, streaming it from disk when needed instead of holding it in
 * memory.
 */
package com.belbelix.sdk.network.http;

import android.support.annotation.NonNull;

import com.belbelix.sdk.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Immutable {@link HttpBody} implementation for sending {@link File} instances as payload.
 */
public class FileHttpBody extends HttpBody {

    /**
     * The File object to use.
     */
    @NonNull
    public final File file;

    public FileHttpBody(@NonNull final File file, @NonNull String contentType) {
        // The length is read once, here; File.length() gives 0 for a missing file.
        super(contentType, file.length());
        this.file = file;
    }

    @NonNull
    @Override
    public InputStream getContent() throws IOException {
        // Opens a new stream on each call, and the caller must close it.
        return new FileInputStream(file);
    }

    @Override
    public void writeTo(@NonNull OutputStream out) throws IOException {
        final FileInputStream is = new FileInputStream(file);
        try {
            IOUtils.copy(is, out);
        } finally {
            // Closes the file even if copying fails; out stays open for the caller.
            IOUtils.closeQuietly(is);
        }
    }
}
