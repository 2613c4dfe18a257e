package com.belbelix.sdk.vast.player.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

/**
 * Mutable builder for FrameLayout.LayoutParams. Width and height are required; gravity is
 * optional.
 */
public class FrameLayoutParams {

    @Nullable
    public Integer width;

    @Nullable
    public Integer height;

    @Nullable
    public Integer gravity;

    /**
     * Generates a new {@link android.widget.FrameLayout.LayoutParams}, properly initialized.
     *
     * @return new {@link android.widget.FrameLayout.LayoutParams}
     * @throws IllegalArgumentException containing the missing field
     */
    @NonNull
    public FrameLayout.LayoutParams build() {
        // There is no default size. Each missing dimension throws with the field name as the
        // message.
        if (width == null) {
            throw new IllegalArgumentException("width");
        }
        if (height == null) {
            throw new IllegalArgumentException("height");
        }

        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        // When gravity is null, the LayoutParams default gravity is kept.
        if (gravity != null) {
            layoutParams.gravity = gravity;
        }

        return layoutParams;
    }

    /**
     * Sets width to assign to {@link android.widget.FrameLayout.LayoutParams}.
     *
     * @param width width to set
     * @return {@link FrameLayoutParams}
     */
    @NonNull
    public FrameLayoutParams setWidth(@Nullable final Integer width) {
        this.width = width;
        return this;
    }

    /**
     * Sets height to assign to {@link android.widget.FrameLayout.LayoutParams}.
     *
     * @param height height to set
     * @return {@link FrameLayoutParams}
     */
    @NonNull
    public FrameLayoutParams setHeight(@Nullable final Integer height) {
        this.height = height;
        return this;
    }

    /**
     * Sets gravity to assign to {@link android.widget.FrameLayout.LayoutParams}.
     *
     * @param gravity gravity to set
     * @return {@link FrameLayoutParams}
     */
    @NonNull
    public FrameLayoutParams setGravity(@Nullable final Integer gravity) {
        this.gravity = gravity;
        return this;
    }
}
