/*
 * Performs a GET of a URL and returns the start of the response body, or an empty Optional when
 * the status is 400 or above or an IOException occurs.
 */
package com.ixdenor.analytics.mobile.mat;

import com.ixdenor.analytics.mobile.mat.base.functional.Optional;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class NetworkUtils {
    // Reads the stream as UTF-8, stopping once at least 1024 characters have been read.
    public static String readStream(InputStream input) throws IOException {
        char[] readBuffer = new char[256];
        StringBuilder builder = new StringBuilder();
        // Counts characters, not bytes, despite the name.
        int bytesRead = 0;
        Reader reader = new InputStreamReader(input, "UTF-8");
        while (true) {
            int newBytesRead = reader.read(readBuffer, 0, 256);
            // read returns -1 at end of stream, which ends the loop.
            if (newBytesRead <= 0) {
                break;
            }
            builder.append(readBuffer, 0, newBytesRead);
            bytesRead += newBytesRead;
            // The cap is checked after appending, so the result can overshoot: after 1023
            // characters one more 256-character read gives 1279.
            if (bytesRead >= 1024) {
                break;
            }
        }
        return builder.toString();
    }

    public static Optional<String> fetchUrl(String url) {
        InputStream input = null;
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setUseCaches(false);
            // Timeouts are in milliseconds: 10 seconds per read, 15 seconds to connect.
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            urlConnection.connect();
            // Error statuses return empty without opening the body stream, so input is still null
            // and there is nothing to close.
            if (urlConnection.getResponseCode() >= 400) {
                return Optional.empty();
            }
            input = urlConnection.getInputStream();
            Optional<String> of = Optional.of(readStream(input));
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            return of;
        } catch (IOException e2) {
            Optional<String> empty = Optional.empty();
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e3) {
                }
            }
            return empty;
        } catch (Throwable th) {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e4) {
                }
            }
            throw th;
        }
    }
}
