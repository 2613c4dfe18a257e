package com.belbelix.sdk.network.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstraction for sending client requests to a {@link HttpClient}
 * <p>
 * This object is immutable, so once instantiated it's meant to be used only for
 * retrieving http data and send them to an {@link HttpClient}.
 * To create a new instance of this object create a  new {@link HttpRequest.Builder}
 */
public final class HttpRequest implements HttpExecutor.HttpRequest2 {

    /**
     * The request url.
     */
    @NonNull
    public final String url;

    /**
     * The request http method.
     */
    @NonNull
    public final HttpMethod httpMethod;

    /**
     * The request headers.
     */
    @NonNull
    public final Map<String, String> headers;

    /**
     * The request body.
     */
    @Nullable
    public final HttpBody body;

    /**
     * Only build() calls this. The url and method have already been checked or defaulted there.
     */
    private HttpRequest(@NonNull final String url,
                        @NonNull final HttpMethod httpMethod,
                        @NonNull final Map<String, String> headers,
                        @Nullable final HttpBody body) {
        this.url = url;
        this.httpMethod = httpMethod;
        // A defensive copy wrapped as read-only, so later changes to the builder's map do not
        // reach this request.
        this.headers = Collections.unmodifiableMap(new HashMap<String, String>(headers));
        this.body = body;
    }

    @Nullable
    public String getHeader(String key) {
        // An exact, case-sensitive key match, and it may return null for a header added with a
        // null value.
        return headers.get(key);
    }

    /**
     * @return the Headers of the request as an immutable Map.
     */
    @NonNull
    public Map<String, String> getAllHeaders() {
        return headers;
    }

    /**
     * @return the body of the request.
     */
    @Nullable
    public HttpBody getBody() {
        return body;
    }

    /**
     * @return the http method.
     */
    @NonNull
    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    /**
     * @return the url to which the request will be sent.
     */
    @NonNull
    public String getUrl() {
        return url;
    }

    /**
     * Creates a new {@link HttpRequest.Builder}.
     * This is recommend way for creating a new {@link HttpRequest} instance
     *
     * @return a new {@link HttpRequest.Builder}.
     */
    @NonNull
    public Builder newBuilder() {
        // The builder gets its own header map, but it shares the same body object.
        return new Builder(this);
    }

    /**
     * Builder object to create a new {@link HttpRequest} instance.
     */
    public static final class Builder {
        /**
         * The request url.
         */
        @Nullable
        public String url;

        /**
         * The request http method.
         */
        @Nullable
        public HttpMethod httpMethod;

        /**
         * The request headers.
         */
        @Nullable
        public Map<String, String> headers;

        /**
         * The request body.
         */
        @Nullable
        public HttpBody body;

        /**
         * Empty constructor.
         */
        public Builder() {
        }

        /**
         * Construct any existing request.
         * This will copy any existing values of the supplied
         * {@link HttpRequest} into this {@link Builder} instance.
         * Any changes will be applied to this instance only.
         *
         * @param request any {@link HttpRequest} instance
         */
        public Builder(@NonNull final HttpRequest request) {
            this.url = request.url;
            this.httpMethod = request.httpMethod;
            // Copied into a new HashMap because the request's own map is read-only and the builder
            // must be able to add to it.
            this.headers = new HashMap<>(request.headers);
            this.body = request.body;
        }

        /**
         * Set the url for this request which is the destination point.
         *
         * @param url the request url.
         * @return this {@link Builder} instance.
         */
        @NonNull
        public Builder setUrl(@Nullable final String url) {
            this.url = url;
            return this;
        }

        /**
         * Set the http method for this request.
         *
         * @param httpMethod the {@link HttpMethod} to use.
         * @return this {@link Builder} instance.
         */
        @NonNull
        public Builder setHttpMethod(@Nullable final HttpMethod httpMethod) {
            this.httpMethod = httpMethod;
            return this;
        }

        /**
         * Set the headers of the request.
         * <p>Make sure that this will be executed before any calls
         * for adding new headers</p>
         *
         * @param headers these are the {@link HttpRequest} headers.
         * @return this {@link Builder} instance.
         */
        @NonNull
        public Builder setHeaders(@Nullable final Map<String, String> headers) {
            // Replaces every header added so far, which is why it has to come before any addHeader
            // or addHeaders call. A null argument clears the headers.
            this.headers = headers == null ? null : new HashMap<>(headers);
            return this;
        }

        /**
         * Add an http header to the request.
         * If there is already a header with the same name, it will be overridden.
         *
         * @param name  the header name.
         * @param value the header value.
         * @return this {@link Builder} instance.
         */
        @NonNull
        public Builder addHeader(@NonNull final String name,
                                 @Nullable final String value) {
            // The map is created lazily, so headers stays null until the first header is added.
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put(name, value);
            return this;
        }

        /**
         * Add a map of http headers to the request.
         * Existing headers with the same name, will be overridden.
         *
         * @param map A Map object with keys and their values.
         * @return this {@link Builder} instance.
         */
        @NonNull
        public Builder addHeaders(@NonNull final Map<String, String> map) {
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.putAll(map);
            return this;
        }

        /**
         * Set the body of the request.
         *
         * @param body a {@link HttpBody} to set.
         * @return this {@link Builder} instance.
         */
        @NonNull
        public Builder setBody(@Nullable HttpBody body) {
            this.body = body;
            return this;
        }

        /**
         * Build a {@link HttpRequest} from the supplied parameters.
         *
         * @return a created {@link HttpRequest} instance.
         */
        @NonNull
        public HttpRequest build() {
            // A null or empty url is rejected, and this is the only check done in build().
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("url");
            }

            // The default is written back into this builder, so later builds keep GET unless it is
            // set again.
            if (httpMethod == null) {
                httpMethod = HttpMethod.GET;
            }

            // With no headers the request gets an empty map, and that value also stays in this
            // builder.
            if (headers == null) {
                headers = new HashMap<>();
            }

            // The body is passed by reference and may be null.
            return new HttpRequest(url, httpMethod, headers, body);
        }
    }
}
