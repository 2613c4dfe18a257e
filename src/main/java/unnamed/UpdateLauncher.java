/*
 * launch and showInstalledDialog return at once when the configuration is disabled and otherwise
 * build a notice through notify, which takes icons, texts and timeout from the configuration;
 * launch adds an install action built from the update manager's download URI.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.talleza.utilities.Application;
import com.talleza.utilities.Strings;
import com.talleza.utilities.TallezaUtilities;

/**
 * What StatusReceiver does with no listener set: when the configuration enables them, a notification that the
 * update is ready (its action installs it) and one that it was installed, each gone after the configured timeout;
 * and the start of the package that was installed.
 */
public class UpdateLauncher {

    public static void launch(UpdateManagerConfig config) {
        if (!config.getEnabled()) return;
        Intent install = UpdateHelper.createInstallIntent(UpdateManager.getInstance().getDownloadUri());
        // With request code 0 and FLAG_UPDATE_CURRENT every launch reuses one pending intent and
        // replaces its URI with the new one; FLAG_IMMUTABLE fixes its content for whoever fires
        // it.
        PendingIntent pendingInstall = PendingIntent.getActivity(TallezaUtilities.context, 0, install,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notify(config, config.getTitleResId(), config.getMessageResId(), pendingInstall);
    }

    public static void showInstalledDialog(UpdateManagerConfig config) {
        if (!config.getEnabled()) return;
        notify(config, config.getSuccessResId(), config.getSuccessSubtitleResId(), null);
    }

    public static void launchForPackage(UpdateManagerConfig config, String packageName) {
        Intent intent = Application.getPackageManager().getLaunchIntentForPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TallezaUtilities.context.startActivity(intent);
    }

    private static void notify(UpdateManagerConfig config, int titleResId, int messageResId, PendingIntent install) {
        // The channel id is the md5 of a fixed text, so on platforms with notification channels a
        // channel under that same hash must exist for the notice to show.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(TallezaUtilities.context, Strings.md5("Actualizaciones"))
                .setSmallIcon(config.getStatusIconResId())
                .setContentTitle(Application.getString(titleResId))
                .setContentText(Application.getString(messageResId))
                .setTimeoutAfter(config.getTimeoutMs())
                .setAutoCancel(true);
        if (install != null) {
            builder.setContentIntent(install)
                    .addAction(config.getInstallIconResId(), Application.getString(config.getActionLabelResId()), install);
        }
        // The title resource id doubles as the notification id, so each kind of notice replaces
        // its own earlier copy instead of piling up.
        NotificationManagerCompat.from(TallezaUtilities.context).notify(titleResId, builder.build());
    }
}
