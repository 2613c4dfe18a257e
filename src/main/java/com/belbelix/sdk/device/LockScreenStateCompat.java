/*
 * Answers whether a lock screen is set up, as a Boolean that may be null. From API 23 it asks
 * KeyguardManager.isDeviceSecure; below that it reads the "lock_pattern_autolock" secure setting.
 * The implementation is picked once when the class loads.
 */
package com.belbelix.sdk.device;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

public final class LockScreenStateCompat {

    @NonNull
    public static final LockScreenStateReader helper =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    new Api23LockScreenState() :
                    new LegacyLockScreenState();

    @Nullable
    public static Boolean isEnabled(@NonNull final Context context) {
        return helper.readState(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static final class Api23LockScreenState implements LockScreenStateReader {

        @Nullable
        @Override
        public Boolean readState(@NonNull Context context) {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            return keyguardManager.isDeviceSecure();
        }

    }

    private static final class LegacyLockScreenState implements LockScreenStateReader {

        @Nullable
        @Override
        public Boolean readState(@NonNull Context context) {
            try {
                // Only the stored value 1 counts as enabled and any other value gives false, while
                // a missing setting gives null rather than false.
                return Settings.Secure.getInt(context.getContentResolver(), "lock_pattern_autolock") == 1;
            } catch (Settings.SettingNotFoundException e) {
                return null;
            }
        }

    }

    private interface LockScreenStateReader {
        @Nullable
        Boolean readState(@NonNull Context context);
    }
}
