/*
 * Connects the video player's seek bar to VideoPlayerActivity. Starting and ending a touch toggle
 * the activity's user-seeking state and overlay handling. Progress changes made by the user seek
 * the video and update the time text and info overlay.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import es.talleza.player.R;
import es.talleza.player.VideoPlayerActivity;

/**
 * Handles seek bar change events.
 */
public class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final VideoPlayerActivity activity;

    public PlayerSeekBarListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        VideoPlayerActivity.setUserSeeking(activity, true);
        VideoPlayerActivity.showOverlayFor(activity, -1);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        VideoPlayerActivity.setUserSeeking(activity, false);
        VideoPlayerActivity.setOverlayReset(activity, true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Seeks only on changes made by the user, only while the activity is not finishing, and
        // only if the video view allows forward seeking; progress changes made in code are
        // ignored.
        if (!activity.isFinishing() && fromUser &&
                VideoPlayerActivity.getVideoView(activity).canSeekForward()) {
            VideoPlayerActivity.seekToPosition(activity, progress);
            VideoPlayerActivity.updateProgressFrom(activity);
            TextView timeText = VideoPlayerActivity.getTimeText(activity);
            timeText.setText(TimeFormatter.format(progress));
            activity.showInfoOverlay(R.drawable.omg_action_time, TimeFormatter.format(progress), 1000);
        }
    }
}
