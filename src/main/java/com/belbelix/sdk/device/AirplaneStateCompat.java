package com.belbelix.sdk.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

/**
 * Compat util for airplane mode, used to borrow basic system settings.<br/>
 * Airplane mode is {@code on} when the devices communication/radio signals are turned off.
 */
public final class AirplaneStateCompat {

    /**
     * Picked once at class load. API 17 moved this setting to Settings.Global, so older devices
     * read Settings.System instead.
     */
    @NonNull
    public static final AirplaneModeReader impl = Build.VERSION.SDK_INT >= 17 ?
            new Api17AirplaneModeReader() : new LegacyAirplaneModeReader();


    /**
     * Checks whether airplane mode is enabled for this device.
     *
     * @param context the context to use
     * @return true if airplane mode is enabled, false otherwise.
     */
    public static boolean isEnabled(@NonNull Context context) {
        return impl.isAirplaneModeOn(context);
    }

    /**
     * Reads airplane mode for this device.
     */
    private interface AirplaneModeReader {

        /**
         * Checks airplane mode for this device.
         *
         * @param context the context to use
         * @return true if airplane mode is on, false otherwise
         */
        boolean isAirplaneModeOn(@NonNull Context context);
    }

    /**
     * Default airplane mode implementation when using API < 17
     */
    private static final class LegacyAirplaneModeReader implements AirplaneModeReader {

        @Override
        public boolean isAirplaneModeOn(@NonNull Context context) {
            // A missing setting defaults to 0, which is reported as off.
            return (Settings.System.getInt(context.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0) != 0);
        }
    }

    /**
     * Airplane mode implementation when using API >= 17
     */
    @RequiresApi(api = 17)
    private static final class Api17AirplaneModeReader implements AirplaneModeReader {

        @Override
        public boolean isAirplaneModeOn(@NonNull Context context) {
            // A missing setting defaults to 0, which is reported as off.
            return (Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0);
        }
    }
}
