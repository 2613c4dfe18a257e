/*
 * Dialog button handler that cancels the dialog and then finishes the video activity, so pressing
 * the button leaves that screen.
 */
package unnamed;

import android.content.DialogInterface;

import mx.obbevo.activities.VideoViewActivity;

public class CancelAndFinishListener implements DialogInterface.OnClickListener {
    public final VideoViewActivity activity;
    public CancelAndFinishListener(VideoViewActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.finish();
    }
}
