/*
 * A checked exception, so every parser constructor must declare or handle bad input; the second
 * constructor keeps the underlying parse error as its cause.
 */
package com.belbelix.sdk.network.parsers;

import android.support.annotation.NonNull;

/**
 * A server response that can't be read as the expected JSON.
 */
public class ResponseParsingException extends Exception {

    public ResponseParsingException(@NonNull String message) {
        super(message);
    }

    public ResponseParsingException(@NonNull String message, @NonNull Throwable cause) {
        super(message, cause);
    }
}
