/*
 * Caches, under the class lock, whether the application runs as an instant app, and recomputes it
 * when the application context changes. dU.u decides whether to ask the package manager directly
 * or to probe for a runtime class.
 */
package unnamed;

import android.content.Context;

/**
 * Helper class to check if the package is an Instant App.
 */
public class InstantAppChecker {

    public static Context appContext;

    public static Boolean cachedResult;

    /**
     * Returns if the app is running as an Instant App.
     */
    public static synchronized boolean isInstantApp2(Context context) {

        Context applicationContext = context.getApplicationContext();

        // A cached result is reused only for the same application context instance; a different
        // instance clears it and recomputes.
        if (appContext == null || cachedResult == null || appContext != applicationContext) {

            cachedResult = null;

            if (dU.u()) {
                cachedResult = applicationContext.getPackageManager().isInstantApp();
            } else {
                // If the class loads, the app counts as an instant app; ClassNotFoundException
                // means it does not.
                try {
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    cachedResult = true;
                } catch (ClassNotFoundException e) {
                    cachedResult = false;
                }
            }

            appContext = applicationContext;
            return cachedResult;
        } else {
            return cachedResult;
        }
    }
}
