/*
 * Dialog button callback whose click only dismisses the dialog it came from, leaving the
 * downloaded file and the notifier's state as they are.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * "Ahora no" of DownloadCompleteNotifier's dialog: the apk stays where it was downloaded, and the
 * dialog closes.
 */
public class InstallLaterListener implements MaterialDialog.SingleButtonCallback {
    public final DownloadCompleteNotifier notifier;

    public InstallLaterListener(DownloadCompleteNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        dialog.dismiss();
    }
}
