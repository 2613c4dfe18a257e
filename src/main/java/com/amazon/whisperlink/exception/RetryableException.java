package com.amazon.whisperlink.exception;

import unnamed.ThreadAnnotations;

@ThreadAnnotations.ThreadSafe
public class RetryableException extends Exception {
    public static final long serialVersionUID = -8157193447924764523L;
    /**
     * May be null when the one-argument constructor is used. It is not passed to super, so
     * getCause never returns it.
     */
    public final Exception originalException;

    public RetryableException(String message, Exception originalException) {
        super(message);
        this.originalException = originalException;
    }

    public RetryableException(String message) {
        super(message);
        this.originalException = null;
    }

    public Exception getOriginalException() {
        return this.originalException;
    }
}
