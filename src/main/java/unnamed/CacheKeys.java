/*
 * Builds the DiskCache key under which the update dialog's visibility flag is kept.
 */
package unnamed;

import com.talleza.utilities.Application;

/**
 * DiskCache keys of the update manager.
 */
public class CacheKeys {

    /**
     * Whether the update dialog may show (a boolean, true when absent): the dialog sets it to false for a day.
     */
    public static String getCacheKey() {
        // Because the version code is part of the key, a flag written under one app version is not
        // read after the version code changes.
        return "update_dialog_visible_" + Application.getVersionCode();
    }
}
