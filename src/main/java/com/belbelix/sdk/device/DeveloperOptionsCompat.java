package com.belbelix.sdk.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

/**
 * Compat util for
 * checking system settings for the developer options (development_settings_enabled)
 */
public final class DeveloperOptionsCompat {

    @NonNull
    public static final DeveloperOptionsReader impl;

    static {
        // Chosen once at class load. API 17 and above read Settings.Global, API 16 reads
        // Settings.Secure, and anything older always reports disabled.
        final int APIVersion = Build.VERSION.SDK_INT;
        if (APIVersion >= 17) {
            impl = new Api17DeveloperOptionsReader();
        } else if (APIVersion == 16) {
            impl = new Api16DeveloperOptionsReader();
        } else {
            impl = new NoOpDeveloperOptionsReader();
        }
    }

    /**
     * Reads developer options settings
     */
    private interface DeveloperOptionsReader {

        /**
         * Checks developer options settings for this device
         *
         * @param context the context to use
         * @return true if developer options is on, false otherwise
         */
        boolean isEnabled(@NonNull Context context);
    }

    /**
     * NoOp developer options implementation when using API < 16
     */
    private static final class NoOpDeveloperOptionsReader implements DeveloperOptionsReader {

        @Override
        public boolean isEnabled(@NonNull Context context) {
            return false;
        }
    }

    /**
     * Default developer_settings implementation when using API == 16
     */
    @RequiresApi(api = 16)
    private static final class Api16DeveloperOptionsReader implements DeveloperOptionsReader {

        @Override
        public boolean isEnabled(@NonNull Context context) {
            // A missing setting defaults to 0, which is reported as disabled.
            return (Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0);
        }
    }

    /**
     * developer_settings implementation when using API >= 17
     */
    @RequiresApi(api = 17)
    private static final class Api17DeveloperOptionsReader implements DeveloperOptionsReader {

        @Override
        public boolean isEnabled(@NonNull Context context) {
            // A missing setting defaults to 0, which is reported as disabled.
            return (Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0);
        }
    }


    /**
     * Checks developer settings options for the current device.
     *
     * @param context the context to use
     * @return true if if the user is using the
     * Developer Options feature from the system settings, otherwise false
     */
    public static boolean isDeveloperOptionsEnabled(@NonNull Context context) {
        return impl.isEnabled(context);
    }
}
