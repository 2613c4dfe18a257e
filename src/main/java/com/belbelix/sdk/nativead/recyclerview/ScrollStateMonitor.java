package com.belbelix.sdk.nativead.recyclerview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import com.belbelix.sdk.utils.ViewUtils;

/**
 * Monitors a {@link RecyclerView} and signals when the scrolling state changed, either to scrolling or idle.
 * When nested scrolling is disabled on the {@link RecyclerView} and it has a {@link NestedScrollView} ancestor,
 * a {@link ViewTreeObserver.OnScrollChangedListener} is used to detect scrolling;
 * otherwise a {@link RecyclerView.OnScrollListener} is used.
 */
public class ScrollStateMonitor {

    @Nullable
    @VisibleForTesting
    public NestedScrollListener nestedScrollListener;
    @Nullable
    @VisibleForTesting
    public ScrollStateListener scrollStateListener;

    /**
     * Uses a {@link ViewTreeObserver.OnScrollChangedListener} to detect scrolling.
     *
     * @param nestedScrollListener {@link ViewTreeObserver.OnScrollChangedListener} impl
     */
    public ScrollStateMonitor(@NonNull NestedScrollListener nestedScrollListener) {
        this.nestedScrollListener = nestedScrollListener;
    }

    /**
     * Uses a {@link RecyclerView.OnScrollListener} to detect scrolling.
     *
     * @param scrollListener {@link RecyclerView.OnScrollListener} impl
     */
    public ScrollStateMonitor(@NonNull ScrollStateListener scrollListener) {
        this.scrollStateListener = scrollListener;
    }

    /**
     * Monitors scrolling with the appropriate listening method
     *
     * @param recyclerView  host view
     * @param stateCallback callback to be notified
     * @return monitor instance or null if attaching to recyclerView is not possible
     */
    @Nullable
    public static ScrollStateMonitor attach(@NonNull RecyclerView recyclerView, @NonNull ScrollStateCallback stateCallback) {
        // Returns null when nested scrolling is disabled and no NestedScrollView encloses the
        // RecyclerView, in which case scrolling is not monitored.
        if (!recyclerView.isNestedScrollingEnabled()) {
            // nested scrolling is disabled: watch the enclosing NestedScrollView, if any
            NestedScrollView nestedScrollView = ViewUtils.getAncestor(recyclerView, NestedScrollView.class);
            if (nestedScrollView != null) {
                NestedScrollListener scrollListener = new NestedScrollListener(stateCallback, nestedScrollView);
                recyclerView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
                return new ScrollStateMonitor(scrollListener);
            }
        } else {
            // nested scrolling is enabled: listen to the recyclerView itself
            ScrollStateListener scrollListener = new ScrollStateListener(stateCallback);
            recyclerView.addOnScrollListener(scrollListener);
            return new ScrollStateMonitor(scrollListener);
        }

        return null;
    }

    /**
     * Detaches the monitor and unsubscribes from notifications
     *
     * @param recyclerView host RecyclerView
     */
    public void detach(@NonNull RecyclerView recyclerView) {
        // The listener to remove is chosen by the current nested-scrolling flag. Both fields are
        // then cleared, so a repeated detach does nothing.
        if (!recyclerView.isNestedScrollingEnabled()) {
            if (nestedScrollListener != null) {
                recyclerView.getViewTreeObserver().removeOnScrollChangedListener(nestedScrollListener);
            }
        } else {
            if (scrollStateListener != null) {
                recyclerView.removeOnScrollListener(scrollStateListener);
            }
        }

        nestedScrollListener = null;
        scrollStateListener = null;
    }

    /**
     * Debounces view-tree scroll events. Each event reports moving and schedules a check 10 ms
     * later. If no further event has moved the view by then, idle is reported.
     */
    private static class NestedScrollListener implements ViewTreeObserver.OnScrollChangedListener {

        @NonNull
        public final ScrollStateCallback callback;
        public final NestedScrollView scrollView;
        /**
         * Last observed scroll offsets, compared by settleCheck against the current ones.
         */
        public long scrollX = 0;
        public long scrollY = 0;

        @NonNull
        public final Runnable settleCheck = new Runnable() {
            @Override
            public void run() {
                // Settled when the offsets still match those stored by the last scroll event. For
                // example, 120 stored and 120 now reports not moving.
                boolean settled = scrollX - scrollView.getScrollX() == 0 && scrollY - scrollView.getScrollY() == 0;
                callback.onScrollingChanged(!settled);
            }
        };


        public NestedScrollListener(@NonNull ScrollStateCallback callback, @NonNull NestedScrollView scrollView) {
            this.callback = callback;
            this.scrollView = scrollView;

            scrollX = scrollView.getScrollX();
            scrollY = scrollView.getScrollY();
        }

        @Override
        public void onScrollChanged() {
            // Cancelling first keeps at most one settle check pending, so it only runs 10 ms after
            // the last event.
            scrollView.removeCallbacks(settleCheck);

            scrollX = scrollView.getScrollX();
            scrollY = scrollView.getScrollY();

            scrollView.postDelayed(settleCheck, 10);
            // Reported on every scroll event, so the callback must tolerate repeated true values.
            callback.onScrollingChanged(true);
        }

    }

    private static class ScrollStateListener extends RecyclerView.OnScrollListener {

        @NonNull
        public final ScrollStateCallback callback;

        public ScrollStateListener(@NonNull ScrollStateCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Dragging and settling both count as moving. Only SCROLL_STATE_IDLE reports stopped.
            callback.onScrollingChanged(newState != RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    /**
     * Receives true while the list scrolls and false once it stops.
     */
    interface ScrollStateCallback {
        void onScrollingChanged(boolean isMoving);
    }

}
