/*
 * Small stream routines: closing without raising, copying in 8 KB chunks, and reading a whole
 * stream into a byte array by way of copy.
 */
package com.belbelix.sdk.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public final class IOUtils {

    private IOUtils() {
    }

    /**
     * Null is accepted and ignored; a failing close is swallowed, so its error is lost.
     */
    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }

    /**
     * Copies the rest of the input to the output; neither is closed.
     */
    public static long copy(@NonNull InputStream in, @NonNull OutputStream out) throws IOException {
        final byte[] buffer = new byte[8192];
        long total = 0;
        // Loops until read returns -1; a read of 0 bytes simply continues. E.g. 20000 bytes arrive
        // as 8192, 8192 and 3616, and 20000 is returned.
        for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }

    @NonNull
    public static byte[] toByteArray(@NonNull InputStream in) throws IOException {
        // The whole remaining input is held in memory, and the input stream is left open.
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }
}
