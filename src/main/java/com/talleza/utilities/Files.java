/*
 * Reads and writes whole files as UTF-8 text. Both methods close their streams through
 * try-with-resources, even when an IOException is thrown, and the exception then reaches the
 * caller.
 */
package com.talleza.utilities;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Files {

    public static String readFileAsString(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            // Reads in 4096-byte blocks and decodes only at the end, so a multi-byte character
            // split across two blocks still decodes correctly.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                content.write(buffer, 0, read);
            }
            return content.toString("UTF-8");
        }
    }

    /**
     * Replaces the file's content; its folder must exist.
     */
    public static void writeToFile(String path, String content) throws IOException {
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes("UTF-8"));
        }
    }
}
