/*
 * Reports the device's location mode as "high", "sensorsOnly" or "batterySaving", or null when the
 * mode is off or cannot be read. The reader is chosen once at class load: from API 19 it reads the
 * integer LOCATION_MODE secure setting, and below that it checks which provider names appear in
 * the LOCATION_PROVIDERS_ALLOWED setting. getAccuracy only forwards to that reader.
 */
package com.belbelix.sdk.device;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

public final class LocationAccuracyCompat {

    @NonNull
    public static final AccuracyReader accuracyReader =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                    new Api19AccuracyReader() :
                    new LegacyAccuracyReader();

    @Nullable
    @SuppressWarnings("SpellCheckingInspection")
    public static String getAccuracy(@NonNull Context context) {
        return accuracyReader.readAccuracy(context);
    }

    @VisibleForTesting
    public static final String HIGH = "high";
    @VisibleForTesting
    public static final String SENSORS_ONLY = "sensorsOnly";
    @VisibleForTesting
    public static final String BATTERY_SAVING = "batterySaving";

    private interface AccuracyReader {
        @Nullable
        String readAccuracy(Context context);
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private static final class Api19AccuracyReader implements AccuracyReader {

        @Override
        @Nullable
        public String readAccuracy(@NonNull final Context context) {
            try {
                // LOCATION_MODE_OFF and any other unlisted value fall through to null, as does a
                // missing setting through the catch.
                int value = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                if (value == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                    return HIGH;
                } else if (value == Settings.Secure.LOCATION_MODE_SENSORS_ONLY) {
                    return SENSORS_ONLY;
                } else if (value == Settings.Secure.LOCATION_MODE_BATTERY_SAVING) {
                    return BATTERY_SAVING;
                }
            } catch (Settings.SettingNotFoundException e) {
                return null;
            }

            return null;
        }

    }

    private static final class LegacyAccuracyReader implements AccuracyReader {

        @Override
        @Nullable
        public String readAccuracy(@NonNull final Context context) {
            String value = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            if (!TextUtils.isEmpty(value)) {
                // Provider names are matched as substrings of the comma-separated list:
                // "gps,network" gives HIGH, "gps" alone SENSORS_ONLY and "network" alone
                // BATTERY_SAVING; a list with neither, or an empty or null value, gives null.
                if (value.contains(LocationManager.GPS_PROVIDER) && value.contains(LocationManager.NETWORK_PROVIDER)) {
                    return HIGH;
                } else if (value.contains(LocationManager.GPS_PROVIDER)) {
                    return SENSORS_ONLY;
                } else if (value.contains(LocationManager.NETWORK_PROVIDER)) {
                    return BATTERY_SAVING;
                }
            }

            return null;
        }

    }

}
