/*
 * Handler callback for the video player activity: message 1 hides the controls, 2 updates progress
 * and may reschedule itself, and 3 hides the info view. Exceptions thrown while handling are
 * swallowed, and every message is reported as handled.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import es.talleza.player.VideoPlayerActivity;

public class PlayerMessageHandler implements Handler.Callback {
    public final VideoPlayerActivity activity;

    public PlayerMessageHandler(VideoPlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Message message;
        try {

            switch (msg.what) {
                case 1:
                    this.activity.hideControls(false);
                    break;

                case 2:
                    int position = VideoPlayerActivity.updateProgressFrom(this.activity);
                    if (VideoPlayerActivity.canAutoHideOf(this.activity)) {
                        message = VideoPlayerActivity.getHandler(this.activity).obtainMessage(2);
                        // Delays the next update to the next multiple of 1000 in the position's
                        // units; e.g. position 3450 gives 1000 - 450 = 550.
                        VideoPlayerActivity.getHandler(this.activity).sendMessageDelayed(message, 1000 - (position % 1000));
                    }
                    break;

                case 3:
                    VideoPlayerActivity.hideInfo(this.activity);
                    break;

            }

        } catch (Exception ex) {

        }
        return true;
    }
}
