/*
 * When run, shows the action bar of the given VideoWebPlayerActivity.
 */
package unnamed;

import es.talleza.player.VideoWebPlayerActivity;

public class VideoActivityRunnable implements Runnable {

    public final VideoWebPlayerActivity activity;

    public VideoActivityRunnable(VideoWebPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setActionBarVisible(true);
    }
}
