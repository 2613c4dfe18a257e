/*
 * Version checks that compare SDK_INT with a release code, so each is true on that release and
 * every later one.
 */
package unnamed;

import android.os.Build;

/**
 * The API levels from which the players use system UI flags and orientations.
 */
public class ApiLevelUtils {
    public static boolean isGingerbreadOrLater() {
        // Gingerbread is API 9, so this is false only on older devices.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** SCREEN_ORIENTATION_FULL_SENSOR exists from Gingerbread on. */
    public static boolean isFullSensorSupported() {
        return isGingerbreadOrLater();
    }
}
