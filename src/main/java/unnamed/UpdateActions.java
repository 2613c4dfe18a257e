/*
 * Each getter builds its action at call time as "<package>.updatemanager.<NAME>", so under package
 * p UPDATE_READY gives "p.updatemanager.UPDATE_READY"; sender and receiver must both use these
 * getters for the strings to agree.
 */
package unnamed;

import com.talleza.utilities.Application;

/**
 * The broadcasts by which UpdateService reports to StatusReceiver, named under the app's package (the manifest's
 * filter of StatusReceiver lists them).
 */
public class UpdateActions {

    public static String getUpdateReadyAction() {
        return action("UPDATE_READY");
    }

    public static String getDownloadStartAction() {
        return action("DOWNLOAD_START");
    }

    public static String getDownloadFailedAction() {
        return action("DOWNLOAD_FAILED");
    }

    public static String getUninstallAction() {
        return action("UNINSTALL");
    }

    public static String getNoUpdateAction() {
        return action("NO_UPDATE");
    }

    private static String action(String name) {
        return Application.getPackageName() + ".updatemanager." + name;
    }
}
