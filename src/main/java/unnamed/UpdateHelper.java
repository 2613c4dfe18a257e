package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.talleza.utilities.Application;
import com.talleza.utilities.DiskCache;
import com.talleza.utilities.Logs;
import com.talleza.utilities.TallezaUtilities;
import com.talleza.utilities.SimpleToast;

import es.talleza.updatemanager.activities.UpdateManagerActivity;
import es.talleza.updatemanager.activities.UpdateManagerExitApplicationActivity;
import es.talleza.updatemanager.model.Version;

import java.io.File;

/**
 * Helper class that contains static methods that can be used from the Update
 * Manager to simplify the calls from other activities
 */
public class UpdateHelper {

    /**
     * Creates an intent to update the app with the filePath apk
     *
     * @param filePath Path for the new apk file
     * @return new Intent to install the apk
     */
    public static Intent createInstallIntent(final String filePath) {

        final Intent installIntent = new Intent(Intent.ACTION_VIEW);
        final File file = new File(filePath);
        Uri apkIntentUri;

        // From API 24, file URIs handed to another app throw FileUriExposedException, so a content
        // URI is used instead. The authority is the package name, so the manifest's provider must
        // declare the same authority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkIntentUri = FileProvider.getUriForFile(TallezaUtilities.context, Application.getPackageName(), file);

            TallezaUtilities.context.grantUriPermission("com.android.packageinstaller", apkIntentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // setFlags replaces all earlier flags, so it must come before addFlags or the read
            // grant would be lost.
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkIntentUri = Uri.fromFile(file);
        }

        installIntent.setDataAndType(apkIntentUri, "application/vnd.android.package-archive");
        return installIntent;
    }

    /**
     * Create an Intent with the native settings activity to manage the storage
     */
    public static Intent createStorageSettingsIntent() {
        return new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
    }

    /**
     * Start the exit activity of the update manager in a new task
     */
    public static void startUpdateExitActivity() {
        final Intent i = new Intent(TallezaUtilities.context, UpdateManagerExitApplicationActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        TallezaUtilities.context.startActivity(i);
    }

    /**
     * Uninstall an app.
     *
     * @param context     App context
     * @param packageName Package name of the app to uninstall
     */
    public static void uninstallApp(final Context context, final String packageName) {
        try {
            final Intent intentUninstall = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
            intentUninstall.setData(Uri.parse("package:" + packageName));
            context.startActivity(intentUninstall);
        } catch (Exception e) {
            // Falls back to ACTION_DELETE when the uninstall action cannot be started. The toast
            // appears only if both attempts fail.
            try {
                final Intent intentUninstall = new Intent(Intent.ACTION_DELETE);
                intentUninstall.setData(Uri.parse("package:" + packageName));
                context.startActivity(intentUninstall);
            } catch (Exception e1) {
                e1.printStackTrace();
                SimpleToast.showLong("No se pudo desinstalar la app. Ve al panel de control de android y quítala manualmente");
            }
        }
    }

    /**
     * Check if its an accurate moment for update page to show
     */
    public static void checkForUpdate() {

        try {
            final UpdateManager updateManager = UpdateManager.getInstance();
            // The update page counts as visible when no value has been cached.
            final boolean isVisible = DiskCache.get().getAsBoolean(CacheKeys.getCacheKey(), true);
            final Version updateJsonOffline = Version.getUpdateJsonOffline(false);
            final int versionCode = Application.getVersionCode();

            // The update is treated as mandatory when this build is at or below disableVersion, or
            // when downloads have failed more than twice.
            if (versionCode <= updateJsonOffline.disableVersion || updateManager.getDownloadRetries() > 2) {
                updateJsonOffline.isMandatoryUpdate = 1;
            }

            Logs.error("UpdateManager", "Mandatory: " + updateJsonOffline.isMandatoryUpdate);

            // A mandatory update is shown even when the page has been hidden, but only if a valid,
            // newer download already exists.
            if (updateManager.isValidUpdateDownloaded() && updateJsonOffline.version > versionCode) {

                if (isVisible || updateJsonOffline.isMandatoryUpdate == 1) {
                    final Intent intent = new Intent(TallezaUtilities.context, UpdateManagerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    TallezaUtilities.context.startActivity(intent);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
