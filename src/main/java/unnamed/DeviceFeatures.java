package unnamed;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.talleza.utilities.TallezaUtilities;

/**
 * What the player's layout of the overlay and system bars depends on.
 */
public class DeviceFeatures {
    /** True on a TV (the television UI mode). */
    public static boolean isTv() {
        UiModeManager uiModeManager = (UiModeManager) TallezaUtilities.context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /** The combined system bar of Android 3 tablets, whose navigation can't be hidden. */
    public static boolean hasCombBar() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
