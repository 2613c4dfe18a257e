package com.belbelix.sdk.logger;

import android.support.annotation.NonNull;

/**
 * RemoteChannel calls this before adding caller extras and the stack trace, so those override
 * injected keys with the same name.
 */
public interface MetaInjector {

    /**
     * Load meta data which are added to each event before uploading them to the remote logger
     */
    void injectMeta(@NonNull LogEvent event);
}
