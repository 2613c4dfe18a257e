/*
 * Main-thread message receiver for the settings result: a message that carries an object shows the
 * invite dialog on the main activity.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.talleza.utilities.Activities;

import mx.obbevo.activities.MainActivity;

/**
 * Start-up of a user without YouPass: when the server's settings come (the invite system is on),
 * the user is invited to bring friends, which earns coins.
 */
public class InviteDialogHandler extends Handler {
    public final MainActivity activity;

    public InviteDialogHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // A null obj means no settings arrived, and a destroyed activity can no longer show a
        // dialog, so both cases are ignored.
        if (message.obj != null && !Activities.isDestroyed(activity)) {
            Dialogs.showInviteDialog(activity);
        }
    }
}
