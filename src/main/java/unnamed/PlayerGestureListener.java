/*
 * Gesture callbacks for the web player. Taps act on the activity's action bar and on its shared
 * handler, which later runs the activity's hide runnable. Double taps inject a script read from
 * the activity's options into its web view.
 */
package unnamed;

import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;

import es.talleza.player.VideoWebPlayerActivity;

/**
 * Touches on the web player: a tap shows the action bar, which hides again after a while; a double tap runs the
 * page's onDoubleTap script (option).
 */
public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
    public static final int HIDE_DELAY_MS = 3000;
    public final VideoWebPlayerActivity activity;

    public PlayerGestureListener(VideoWebPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        activity.setActionBarVisible(false);
        // Removing the pending hide task first restarts the countdown, so repeated taps leave one
        // hide HIDE_DELAY_MS (3 s) after the last tap rather than several.
        VideoWebPlayerActivity.getHandler(activity).removeCallbacks(VideoWebPlayerActivity.getHideUiRunnable(activity));
        VideoWebPlayerActivity.getHandler(activity).postDelayed(VideoWebPlayerActivity.getHideUiRunnable(activity), HIDE_DELAY_MS);
        // Returning false reports the tap as not consumed.
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        String script = VideoWebPlayerActivity.getOption(activity, VideoWebPlayerActivity.JS_DOUBLE_TAP);
        // With no script configured (null or empty), the double tap is left unconsumed for default
        // handling.
        if (TextUtils.isEmpty(script)) {
            return false;
        }
        // The javascript: URL runs the script in the current page without navigating away.
        activity.webView.loadUrl("javascript:" + script);
        return true;
    }
}
