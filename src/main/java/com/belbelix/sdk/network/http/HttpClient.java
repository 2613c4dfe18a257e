/*
 * Opens one connection per request and applies timeouts, method, headers and an optional
 * fixed-length body. It then reads the status, body and headers into an HttpResponse and always
 * disconnects at the end. How the body becomes content is left to a ResponseContentFactory, which
 * gets the status code and a stream that is never null. Error statuses are read from the error
 * stream, so their bodies are still available.
 */
package com.belbelix.sdk.network.http;

import android.support.annotation.NonNull;

import com.belbelix.sdk.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Sends an {@link HttpRequest} over {@link HttpURLConnection} and returns its {@link HttpResponse}.
 * The plain {@link #execute(HttpExecutor.HttpRequest2)} reads the body as a UTF-8 String.
 */
public class HttpClient implements HttpExecutor {

    /**
     * Applied separately to connecting and to each read, so a whole request can take longer than
     * 15 seconds.
     */
    public static final int TIMEOUT_MILLIS = 15000;

    /**
     * Whether https connections go through {@link TlsSocketFactory}, which enables every TLS
     * version the platform has.
     */
    public final boolean tlsEnabled;

    public HttpClient() {
        this(true);
    }

    public HttpClient(boolean tlsEnabled) {
        this.tlsEnabled = tlsEnabled;
    }

    @NonNull
    @Override
    public HttpResponse execute(@NonNull HttpRequest2 httpRequest) throws IOException {
        return execute((HttpRequest) httpRequest, new StringContentFactory());
    }

    @NonNull
    public <T> HttpResponse execute(@NonNull HttpRequest request,
                                    @NonNull ResponseContentFactory<T> contentFactory) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            // Only https connections get the wrapped factory; plain http ignores tlsEnabled.
            if (tlsEnabled && connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(
                        new TlsSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory()));
            }
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod(request.getHttpMethod().name());
            for (Map.Entry<String, String> header : request.getAllHeaders().entrySet()) {
                // The headers are set before the body, so the body's Content-Type below replaces
                // any Content-Type header the request carries.
                connection.setRequestProperty(header.getKey(), header.getValue());
            }

            final HttpBody body = request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", body.getContentType());
                // Declaring the length up front lets the body stream without being buffered, but
                // writeTo must then write exactly that many bytes or the request fails.
                connection.setFixedLengthStreamingMode(body.getContentLength());
                final OutputStream out = connection.getOutputStream();
                try {
                    body.writeTo(out);
                } finally {
                    // Closing the output stream finishes the upload before the response is read.
                    out.close();
                }
            }

            final int statusCode = connection.getResponseCode();
            // From status 400 up the body is in the error stream, which can be null, e.g. for an
            // error with no body; an empty stream is then used so the factory always gets input.
            InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                in = new ByteArrayInputStream(new byte[0]);
            }
            final ResponseContent<T> content;
            try {
                // The stream is closed whether or not the factory throws, so the factory must read
                // everything it needs before returning.
                content = contentFactory.create(statusCode, in);
            } finally {
                in.close();
            }

            final Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The status line comes back under a null key and is skipped; a header with
                // several values keeps only the first element of its list.
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }

            return new HttpResponse.Builder()
                    .setStatusCode(statusCode)
                    .setReasonPhrase(connection.getResponseMessage())
                    .setHeaders(headers)
                    .setContentType(connection.getContentType())
                    .setTotalSize(connection.getContentLength())
                    .setContent(content)
                    .build();
        } finally {
            // Runs even when a step throws, so this method never leaves the connection open.
            connection.disconnect();
        }
    }

    /**
     * Reads the whole body as a UTF-8 String.
     */
    public static final class StringContentFactory implements ResponseContentFactory<String> {

        @NonNull
        @Override
        public ResponseContent<String> create(int statusCode, @NonNull InputStream is) throws IOException {
            // The whole body is read into memory before decoding, so the stream can be closed
            // right after.
            final String text = new String(IOUtils.toByteArray(is), "UTF-8");
            // The lambda captures the finished text, so the content stays readable after the
            // stream is closed.
            return () -> text;
        }
    }
}
