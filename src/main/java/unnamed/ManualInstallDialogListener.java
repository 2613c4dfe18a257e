/*
 * Handles the install button of the manual update dialog: it records a tracking event, cancels the
 * dialog, then starts the manual install screen using the stored activity as context.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import es.talleza.updatemanager.activities.UpdateManagerManualInstallActivity;

public final class ManualInstallDialogListener implements MaterialDialog.SingleButtonCallback {
    public final UpdateManager tracker;
    public final Activity activity;

    public ManualInstallDialogListener(UpdateManager tracker, Activity activity) {
        this.tracker = tracker;
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
        this.tracker.trackEvent("showManualUpdateDialog", "click on install button", false);
        dialog.cancel();
        Intent intent = new Intent(this.activity, UpdateManagerManualInstallActivity.class);
        this.activity.startActivity(intent);
    }
}
