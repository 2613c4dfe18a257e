package com.belbelix.sdk.nativeassets;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * Implementors has access to Activity object
 */
public interface ActivityHandler {
    /**
     * Receives a non-null Activity for the implementor to work with.
     */
    void handleActivity(@NonNull Activity activity);
}
