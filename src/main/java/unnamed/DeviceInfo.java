package unnamed;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.talleza.utilities.TallezaUtilities;

public class DeviceInfo {
    /**
     * True on a TV (the television UI mode).
     */
    public static boolean isTvDevice() {
        UiModeManager uiModeManager = (UiModeManager) TallezaUtilities.context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
