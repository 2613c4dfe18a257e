package com.belbelix.sdk.network.http;

import android.support.annotation.NonNull;

import java.io.IOException;

/**
 * Sends a request and returns the parsed HttpResponse. HttpRequest2 declares no members, so an
 * implementation has to cast it to its own request type to read anything.
 */
public interface HttpExecutor {
    /**
     * Sends an HTTP Request to the server and returns an HTTPResponse object
     * that contains the response's status, headers and entity
     *
     * @param httpRequest the {@link HttpExecutor.HttpRequest2} object that contains the information
     *                    needed, in order to send a request to a specific backend
     * @return an {@link HttpResponse} object that contains the response's status, headers and entity
     * @throws IOException if any error occur during communication with backend
     */
    @NonNull
    HttpResponse execute(@NonNull HttpRequest2 httpRequest) throws IOException;

    /**
     * Represents an object that contains the information needed,
     * in order to send a request to a specific backend.
     */
    interface HttpRequest2 {

    }
}
