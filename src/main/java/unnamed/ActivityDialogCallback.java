/*
 * Dialog button callback that opens the invite dialog for the activity it was built with.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class ActivityDialogCallback implements MaterialDialog.SingleButtonCallback {
    public final Activity activity;
    public ActivityDialogCallback(Activity activity) {
        this.activity=activity;
    }
    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        PromoDialogs.showInviteDialog(activity);
    }
}
