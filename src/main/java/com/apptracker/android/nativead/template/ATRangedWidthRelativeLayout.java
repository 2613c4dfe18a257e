/*
 * Clamps a RelativeLayout's measured width into a range after normal measurement; a bound of zero
 * disables that side, and the maximum is checked first.
 */
package com.apptracker.android.nativead.template;

import android.content.Context;
import android.widget.RelativeLayout;

public class ATRangedWidthRelativeLayout extends RelativeLayout {
    public int minWidth = 0;
    public int maxWidth = 0;

    public ATRangedWidthRelativeLayout(Context context) {
        super(context);
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A measured width of 500 px with a maximum of 400 gives 400; the early return means the
        // maximum wins if it is below the minimum.
        if (maxWidth > 0 && getMeasuredWidth() > maxWidth) {
            setMeasuredDimension(maxWidth, getMeasuredHeight());
            return;
        }

        if (getMeasuredWidth() < minWidth) {
            setMeasuredDimension(minWidth, getMeasuredHeight());
        }
    }
}
