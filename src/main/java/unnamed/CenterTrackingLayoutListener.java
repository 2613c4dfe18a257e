package unnamed;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * A {@link ViewTreeObserver.OnGlobalLayoutListener} that passes the center of the
 * visible area of the provided {@link TextView} to its owner.
 */
public final class CenterTrackingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final InterstitialHost owner;
    public final TextView view;

    public CenterTrackingLayoutListener(InterstitialHost owner, TextView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        // Get the visible rect of the provided text view
        Rect rect = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible, and in that case
        // the owner is not updated. This runs on every global layout pass.
        if (view.getGlobalVisibleRect(rect, new Point())) {
            InterstitialHost.setAnchorCenter(owner, rect.centerX(), rect.centerY());
        }
    }
}
