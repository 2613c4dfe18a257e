package com.belbelix.sdk.vast.player;

/**
 * Common interface of objects carrying error codes.
 */
public interface ErrorCodeSource {

    /**
     * Basic accessor
     *
     * @return the error code
     */
    int getErrorCode();
}
