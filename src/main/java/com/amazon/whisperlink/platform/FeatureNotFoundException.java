package com.amazon.whisperlink.platform;

/**
 * Unchecked, and it has only the implicit no-argument constructor, so its message is always null.
 */
public class FeatureNotFoundException extends RuntimeException {
    public static final long serialVersionUID = 1;
}
