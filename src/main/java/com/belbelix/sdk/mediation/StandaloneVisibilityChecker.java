/*
 * Decides visibility from geometry alone: the view must be VISIBLE, have a parent, have nonzero
 * size, and show at least minViewablePercent of its area on screen.
 */
package com.belbelix.sdk.mediation;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Visibility checker implementation for the async case when we don't have a pre draw guarantee.
 */
public class StandaloneVisibilityChecker implements VisibilityChecker {

    /**
     * One buffer shared by all calls and instances, overwritten on each check.
     */
    public static final Rect visibleRect = new Rect();

    @Override
    public boolean isVisible(
            @Nullable final View view,
            @NonNull final VisibilityOptions options) {
        boolean isVisible = false;
        if (view != null && view.getVisibility() == View.VISIBLE && view.getParent() != null) {
            // Multiplying as long avoids int overflow for large views.
            long area = (long) view.getHeight() * view.getWidth();

            if (area > 0 && view.getGlobalVisibleRect(visibleRect)) {
                long visibleArea = (long) visibleRect.height() * visibleRect.width();
                // Compared by cross-multiplying instead of dividing. A 200x100 view with 200x60
                // showing gives 100*12000 = 1,200,000 against 50*20000 = 1,000,000 at 50 percent,
                // so it counts as visible.
                isVisible = 100 * visibleArea >= options.minViewablePercent * area;
            }
        }
        return isVisible;
    }
}
