/*
 * Finds the Application behind a context.
 */
package com.belbelix.sdk.utils;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Application helpers.
 */
public final class ApplicationUtils {

    private ApplicationUtils() {
    }

    /**
     * The Application that the context belongs to, or null when it has none.
     */
    @Nullable
    public static Application obtainFrom(@NonNull Context context) {
        // A context that is the Application is returned as is; otherwise getApplicationContext is
        // asked, and its result is used only when it is an Application, so any other result gives
        // null.
        if (context instanceof Application) {
            return (Application) context;
        }
        final Context applicationContext = context.getApplicationContext();
        return applicationContext instanceof Application ? (Application) applicationContext : null;
    }
}
