/*
 * Wraps another throwable so it can travel through methods that declare IOException.
 */
package com.belbelix.sdk.vast.domain;

import java.io.IOException;

public class VastCauseException extends IOException {
    public VastCauseException(Throwable cause) {
        super(cause);
    }
}
