package com.belbelix.sdk.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * View helpers.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static float getAlpha(@NonNull View view) {
        return view.getAlpha();
    }

    /**
     * The top view of the hierarchy that holds the view; the view itself when it has no parent.
     */
    @Nullable
    public static View getRootView(@NonNull View view) {
        return view.getRootView();
    }
}
