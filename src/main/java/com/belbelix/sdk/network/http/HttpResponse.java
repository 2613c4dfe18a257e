/*
 * Holds an immutable HTTP response (status, reason phrase, headers, content type, total size and a
 * content holder), plus a Builder that fills in defaults for any unset part. A response is created
 * only through Builder.build(). newBuilder() copies an existing response back into a Builder so
 * callers can change a few fields and build a new one. Content is kept behind a ResponseContent
 * and unwrapped on demand with an unchecked cast.
 */
package com.belbelix.sdk.network.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class HttpResponse {

    @NonNull
    private final ResponseContent<?> content;
    private final int statusCode;
    private final long totalSize;
    @Nullable
    private final String reasonPhrase;
    @NonNull
    private final Map<String, String> headers;
    @Nullable
    private final String contentType;

    private HttpResponse(@NonNull ResponseContent<?> content,
                         int statusCode,
                         long totalSize,
                         @Nullable String reasonPhrase,
                         @NonNull Map<String, String> headers,
                         @Nullable String contentType) {
        this.content = content;
        this.statusCode = statusCode;
        this.totalSize = totalSize;
        this.reasonPhrase = reasonPhrase;
        // The map is copied before it is wrapped, so later changes to the builder's map do not
        // show through. Lookups in getHeader are exact-key HashMap lookups, so header names are
        // case-sensitive.
        this.headers = Collections.unmodifiableMap(new HashMap<String, String>(headers));
        this.contentType = contentType;
    }

    @NonNull
    public Map<String, String> getAllHeaders() {
        return headers;
    }

    @Nullable
    public <T> T getContent() {
        // This is an unchecked cast: the caller's target type decides T, and a mismatch only
        // surfaces as a ClassCastException where the result is assigned. Returns null for the
        // default EmptyContent.
        return (T) content.getContent();
    }

    @Nullable
    public String getContentType() {
        return contentType;
    }

    @Nullable
    public String getHeader(@NonNull String name) {
        return headers.get(name);
    }

    @Nullable
    public String getReasonPhrase() {
        return reasonPhrase;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public long getTotalSize() {
        return totalSize;
    }

    @NonNull
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        @Nullable
        private ResponseContent<?> content;
        @Nullable
        private Integer statusCode;
        @Nullable
        private Long totalSize;
        @Nullable
        private String reasonPhrase;
        @Nullable
        private Map<String, String> headers;
        @Nullable
        private String contentType;

        public Builder() {
            // do nothing
        }

        public Builder(@NonNull HttpResponse httpResponse) {
            this.statusCode = httpResponse.statusCode;
            this.content = httpResponse.content;
            this.totalSize = httpResponse.totalSize;
            this.reasonPhrase = httpResponse.reasonPhrase;
            // Takes a mutable copy, so setters on this builder never touch the source response's
            // unmodifiable map.
            this.headers = new HashMap<>(httpResponse.headers);
            this.contentType = httpResponse.contentType;
        }

        @NonNull
        public Builder setContent(@Nullable ResponseContent<?> content) {
            this.content = content;
            return this;
        }

        @NonNull
        public Builder setStatusCode(@Nullable Integer statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        @NonNull
        public Builder setReasonPhrase(@Nullable String reasonPhrase) {
            this.reasonPhrase = reasonPhrase;
            return this;
        }

        @NonNull
        public Builder setHeaders(@Nullable Map<String, String> headers) {
            this.headers = headers == null ? null : new HashMap<>(headers);
            return this;
        }

        @NonNull
        public Builder setTotalSize(@Nullable Integer totalSize) {
            // Widens the int to long; null clears the value, so build() falls back to -1.
            this.totalSize = totalSize == null ? null : totalSize.longValue();
            return this;
        }

        @NonNull
        public Builder setContentType(@Nullable String contentType) {
            this.contentType = contentType;
            return this;
        }

        /**
         * Writes the defaults into the builder's own fields before constructing, so they stay set
         * for later builds. Example: new Builder().build() gives status 0, total size -1, no
         * headers, null reason phrase and content type, and getContent() returning null.
         */
        @NonNull
        public HttpResponse build() {
            if (statusCode == null) {
                statusCode = 0;
            }

            if (totalSize == null) {
                totalSize = -1L;
            }

            if (headers == null) {
                headers = Collections.emptyMap();
            }

            if (content == null) {
                content = new EmptyContent();
            }

            return new HttpResponse(content, statusCode, totalSize,
                    reasonPhrase, headers, contentType);
        }

        /**
         * Placeholder used when no content was set, so the response's content field is never null.
         */
        private static class EmptyContent implements ResponseContent<Object> {

            @Nullable
            @Override
            public Object getContent() {
                return null;
            }
        }
    }

}
