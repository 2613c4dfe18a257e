package com.belbelix.sdk.network.http;

import android.support.annotation.Nullable;

/**
 * A decoded body; getContent() may return null, as EmptyContent does.
 */
public interface ResponseContent<T> {
    /**
     * Gets the body of response as a specific object
     *
     * @return the body of response as a specific object
     */
    @Nullable
    T getContent();
}
