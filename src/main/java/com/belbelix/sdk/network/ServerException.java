/*
 * Extends IOException, so refusals from the server can travel the same error paths as network
 * failures, such as Loader's onLoadError.
 */
package com.belbelix.sdk.network;

import android.support.annotation.Nullable;

import java.io.IOException;

/**
 * The mediation server refused a call (error status, do-not-disturb, no valid handshake).
 */
public class ServerException extends IOException {

    public ServerException(@Nullable String message) {
        super(message);
    }
}
