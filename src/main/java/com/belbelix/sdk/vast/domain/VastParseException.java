/*
 * An IOException that carries only a message and no cause.
 */
package com.belbelix.sdk.vast.domain;

import java.io.IOException;

public class VastParseException extends IOException {
    public VastParseException(String message) {
        super(message);
    }
}
