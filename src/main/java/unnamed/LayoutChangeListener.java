/*
 * Layout listener on the video's view that reapplies the player's aspect ratio only when the
 * view's width or height has really changed.
 */
package unnamed;

import android.view.View;

import es.talleza.player.VideoPlayerActivity;

/**
 * The video's frame changed size (rotation, multi-window): the aspect ratio is applied again.
 */
public class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final VideoPlayerActivity activity;

    public LayoutChangeListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Sizes are compared, not positions: a view moved from left 0 to left 10 with the same
        // width of 100 gives 100 both times and is skipped.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            VideoPlayerActivity.applyAspectRatioOf(activity);
        }
    }
}
