/*
 * Animates a view's four margins from start values to end values. On every frame it rewrites the
 * view's MarginLayoutParams and requests a new layout. The caller supplies the start and delta
 * values; the end values are applied on the final frame.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class MarginAnimation extends Animation {
    public final MarginAnimationHost host;
    public final View view;
    public final int endLeft;
    public final int endRight;
    public final int endTop;
    public final int endBottom;
    public final int startLeft;
    public final int deltaLeft;
    public final int startRight;
    public final int deltaRight;
    public final int startTop;
    public final int deltaTop;
    public final int startBottom;
    public final int deltaBottom;

    public MarginAnimation(MarginAnimationHost host, View view, int endLeft, int endRight, int endTop, int endBottom, int startLeft, int deltaLeft, int startRight, int deltaRight, int startTop, int deltaTop, int startBottom, int deltaBottom) {
        this.host = host;
        this.view = view;
        this.endLeft = endLeft;
        this.endRight = endRight;
        this.endTop = endTop;
        this.endBottom = endBottom;
        this.startLeft = startLeft;
        this.deltaLeft = deltaLeft;
        this.startRight = startRight;
        this.deltaRight = deltaRight;
        this.startTop = startTop;
        this.deltaTop = deltaTop;
        this.startBottom = startBottom;
        this.deltaBottom = deltaBottom;
    }

    @Override
    public final void applyTransformation(float elapsed, Transformation transformation) {
        // The view's layout params must be MarginLayoutParams, or this cast throws.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // At 1.0 or more, the exact end margins are set, because start plus a truncated delta can
        // fall short of them.
        if (elapsed >= 1.0F) {
            params.leftMargin = endLeft;
            params.rightMargin = endRight;
            params.topMargin = endTop;
            params.bottomMargin = endBottom;
        } else {
            // Each margin is start + (int)(delta × elapsed). For example, start 10 and delta 31 at
            // 0.5 gives 10 + 15 = 25, because the cast drops the .5.
            params.leftMargin = startLeft + (int) (deltaLeft * elapsed);
            params.rightMargin = startRight + (int) (deltaRight * elapsed);
            params.topMargin = startTop + (int) (deltaTop * elapsed);
            params.bottomMargin = startBottom + (int) (deltaBottom * elapsed);
        }

        view.requestLayout();
    }

    @Override
    public final boolean willChangeBounds() {
        return true;
    }
}
