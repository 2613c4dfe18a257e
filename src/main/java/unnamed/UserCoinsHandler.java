/*
 * Shows a dialog only when the message carries a ShareDialogData and the activity still lives; its
 * positive button opens the system chooser with a plain-text share, titled with the share button's
 * text.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talleza.utilities.Activities;

import mx.obbevo.activities.MainActivity;

/**
 * Start-up of a YouPass user: the server's banner (ShareDialogData), when there is one, asks to
 * share the app.
 */
public class UserCoinsHandler extends Handler {
    public final MainActivity activity;

    public UserCoinsHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (!(message.obj instanceof ShareDialogData) || Activities.isDestroyed(activity)) return;
        ShareDialogData data = (ShareDialogData) message.obj;
        Dialogs.createBaseDialog(activity)
                .title(data.title)
                .content(data.message)
                .positiveText(data.shareButton)
                .negativeText("Cancelar")
                .onPositive((dialog, which) -> {
                    Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, data.email != null ? data.email : data.shareUrl);
                    activity.startActivity(Intent.createChooser(share, data.shareButton));
                })
                .show();
    }
}
