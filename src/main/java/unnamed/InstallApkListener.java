/*
 * Holds the notifier that owns the finished download. On a click it builds the install intent from
 * the updater's file path and starts it from the updater's activity, so the installer opens over
 * that screen.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * "Instalar" of DownloadCompleteNotifier's dialog: opens the downloaded apk in the package
 * installer.
 */
public class InstallApkListener implements MaterialDialog.SingleButtonCallback {
    public final DownloadCompleteNotifier notifier;

    public InstallApkListener(DownloadCompleteNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        notifier.updater.getActivity().startActivity(UpdateHelper.createInstallIntent(notifier.updater.getFilePath()));
    }
}
