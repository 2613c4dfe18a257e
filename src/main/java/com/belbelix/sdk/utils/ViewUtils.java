/*
 * Thin wrappers over View for alpha and root view, plus a walk up the parent chain to find the
 * closest ancestor of a given class.
 */
package com.belbelix.sdk.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewParent;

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

    /**
     * The nearest parent of the view that is of the given type, or null.
     */
    @Nullable
    public static <T> T getAncestor(@NonNull View view, @NonNull Class<T> type) {
        // Starts at the parent, so the view itself never matches; the walk ends when getParent
        // returns null.
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            // isInstance also accepts subclasses and interface implementations, so asking for
            // ViewGroup returns the first parent of any layout type.
            if (type.isInstance(parent)) {
                return type.cast(parent);
            }
        }
        return null;
    }
}
