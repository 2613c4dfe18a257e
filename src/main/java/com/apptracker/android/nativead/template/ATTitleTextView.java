/*
 * A TextView that, on every layout pass, shrinks its font in half-unit steps until the text fits
 * the given height and line limit, but never below a minimum size. The setMaxLines and setTextSize
 * overrides keep copies of the requested values, so each pass starts again from the full size
 * rather than building on the last shrink. Text that still overflows is ellipsized at the end.
 */
package com.apptracker.android.nativead.template;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

public class ATTitleTextView extends TextView {

    public int maxLines;

    public float textSize;

    /**
     * Default floor of 8 for shrinking, used unless setMinTextSize is called.
     */
    public float minTextSize = 8f;

    public ATTitleTextView(Context context, int maxLines) {
        super(context);
        setMaxLines(maxLines);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        super.setMaxLines(maxLines);
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    @Override
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        super.setTextSize(textSize);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // Allowing one extra line while measuring lets text that is too long show up as extra
        // height instead of being cut off. Restoring the recorded size undoes the shrinking done
        // on the last pass.
        super.setMaxLines(maxLines + 1);
        super.setTextSize(textSize);

        int width = right - left;
        int height = bottom - top;
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));

        // Shrink the text step by step until it fits the height and the line limit
        if (getMeasuredHeight() > height) {
            // For example, with size 16 and a floor of 14 the loop tries 15.5, 15, 14.5 and 14,
            // stops at the first size that fits, and keeps 14 if none does.
            float ts = textSize;
            while (ts > minTextSize) {
                ts -= 0.5f;
                super.setTextSize(ts);
                // An unspecified height lets the text take its natural height, so the check
                // against the bounds can fail and the loop goes on to a smaller size.
                measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
                if (getMeasuredHeight() <= height && getLineCount() <= maxLines) {
                    break;
                }
            }
        }

        // Puts the real line limit back, so whatever still overflows is ellipsized instead of
        // drawing an extra line.
        super.setMaxLines(maxLines);

        // Keeps the view at the bounds it was given, whatever the trial measurements reported.
        setMeasuredDimension(width, height);
        super.onLayout(changed, left, top, right, bottom);
    }

}
