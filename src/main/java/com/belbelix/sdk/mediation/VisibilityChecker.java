/*
 * Contract for deciding whether a possibly null view meets the given visibility options.
 */
package com.belbelix.sdk.mediation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Visibility checker interface
 */
public interface VisibilityChecker {
    boolean isVisible(@Nullable View view, @NonNull VisibilityOptions options);
}
