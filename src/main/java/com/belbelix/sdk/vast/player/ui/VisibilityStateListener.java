/*
 * Forwards only state changes to the delegate. Each call compares against the last forwarded
 * state, and since state starts at -1, the first visible or invisible call always passes through.
 */
package com.belbelix.sdk.vast.player.ui;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.view.View;

import com.belbelix.sdk.mediation.ViewVisibilityTracker;

/**
 * Forwards visibility events to the delegate only when the visibility actually changes.
 */
public class VisibilityStateListener implements ViewVisibilityTracker.Listener {

    // last forwarded state: 0 visible, 4 invisible, -1 none yet
    @VisibleForTesting
    public int state = -1;

    @NonNull
    public final ViewVisibilityTracker.Listener delegate;

    public VisibilityStateListener(@NonNull final ViewVisibilityTracker.Listener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onViewInvisible(@NonNull final View view) {
        if (state == 4) {
            return;
        }
        // The state is set after delegating, so if the delegate throws, the next call of the same
        // kind is forwarded again.
        delegate.onViewInvisible(view);
        state = 4;
    }

    @Override
    public void onViewVisible(@NonNull final View view) {
        if (state == 0) {
            return;
        }
        delegate.onViewVisible(view);
        state = 0;
    }
}
