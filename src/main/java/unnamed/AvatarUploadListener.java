/*
 * Main-thread end of the avatar upload.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talleza.utilities.SimpleToast;

import mx.obbevo.R;
import mx.obbevo.activities.ProfileActivity;

/**
 * Hears the avatar upload: closes its "saving" dialog, then tells the user it is saved (1) or that it failed.
 */
public class AvatarUploadListener extends Handler {
    public final ProfileActivity activity;
    public final MaterialDialog dialog;

    public AvatarUploadListener(ProfileActivity activity, MaterialDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        // The dialog is dismissed whatever the result.
        dialog.dismiss();
        // Only what == 1 means success; -1 and any other code lead to notifyError.
        if (msg.what == 1) {
            SimpleToast.showShort(activity.getString(R.string.saved));
        } else {
            activity.notifyError();
        }
    }
}
