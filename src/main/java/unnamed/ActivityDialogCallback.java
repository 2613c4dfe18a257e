package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * The dialog and button arguments are ignored; every click shows the invite dialog.
 */
public final class ActivityDialogCallback implements se.SingleButtonCallback {
    public final Activity activity;
    public ActivityDialogCallback(Activity activity) {
        this.activity=activity;
    }
    @Override
    public void onClick(@NonNull se dialog, @NonNull ie which) {
        PromoDialogs.showInviteDialog(activity);
    }
}
