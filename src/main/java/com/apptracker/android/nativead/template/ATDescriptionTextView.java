package com.apptracker.android.nativead.template;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Displays a text resized to fit within its bounds.
 */
public class ATDescriptionTextView extends TextView {
    public float minTextSize = 8f;
    public float maxTextSize;

    public ATDescriptionTextView(Context context) {
        super(context);

        super.setSingleLine();
        super.setMaxLines(1);
        float density = context.getResources().getDisplayMetrics().density;
        maxTextSize = getTextSize() / density;

        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int availableHorizontalSpace = right - left;

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        for (float i = maxTextSize; i >= minTextSize; i -= 0.5f) {
            super.setTextSize(i);
            measure(0, 0);
            if (getMeasuredWidth() <= availableHorizontalSpace) break;
        }

        if (getMeasuredWidth() > availableHorizontalSpace) {
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth,
                    MeasureSpec.EXACTLY);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight,
                    MeasureSpec.EXACTLY);
            measure(widthMeasureSpec, heightMeasureSpec);
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Sets the minimum text size in density-independent pixel(dp) that a text
     * will be displayed. When text is longer, it will be resized down to
     * minTextSize instead of ellipsized smaller than minTextSize. What font
     * size the text will be displayed is determined by maxTextSize and
     * minTextSize.
     * @param minTextSizeDp minimum text size in density-independent pixel(dp).
     */
    public void setMinTextSize(float minTextSizeDp) {
        if (minTextSizeDp <= maxTextSize)
            this.minTextSize = minTextSizeDp;
    }

    /**
     * Sets the maximum text size in density-independent pixel(dp). You can
     * think the text is resized from the maxTextSize to the minTextSize
     * according to the view dimension.
     * @param dp A text size in density-independent pixel(dp).
     */
    @Override
    public void setTextSize(float dp) {
        this.maxTextSize = dp;
        super.setTextSize(dp);
    }
}
