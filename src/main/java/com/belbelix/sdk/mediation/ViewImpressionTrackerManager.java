/*
 * Keeps at most one ViewImpressionTracker per view in a HashMap. Adding a view again destroys its
 * earlier tracker before creating a new one, and clear destroys every tracker.
 */
package com.belbelix.sdk.mediation;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.util.Printer;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for managing {@link ViewImpressionTracker} instances
 */
public class ViewImpressionTrackerManager {

    @NonNull
    @VisibleForTesting
    public final Map<View, ViewImpressionTracker> trackers;

    public ViewImpressionTrackerManager() {
        this.trackers = new HashMap<>();
    }

    public boolean add(@NonNull final View view,
                       @NonNull final ViewImpressionTracker.Listener listener,
                       @NonNull final ImpressionOptions options,
                       @NonNull final VisibilityChecker checker) {
        // Destroying first stops the old tracker's checks and timer before a new one starts timing
        // the same view.
        final ViewImpressionTracker previous = trackers.get(view);
        if (previous != null) {
            previous.destroy();
        }

        final ViewImpressionTracker newTracker =
                ViewImpressionTracker.from(view, listener, options, checker);
        if (newTracker == null) {
            // False when the view has no root or its root observer is dead; no new tracker is
            // stored in that case.
            return false;
        }

        trackers.put(view, newTracker);

        return true;
    }

    public void clear() {
        for (ViewImpressionTracker tracker : trackers.values()) {
            tracker.destroy();
        }
        trackers.clear();
    }

    public void dump(@NonNull final Printer pw, @NonNull final String prefix) {
        for (ViewImpressionTracker tracker : trackers.values()) {
            // Each tracker's dump is indented two spaces beyond the given prefix.
            tracker.dump(pw, prefix + "  ");
        }
    }
}
