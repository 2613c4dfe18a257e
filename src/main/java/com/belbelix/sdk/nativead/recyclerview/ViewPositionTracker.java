/*
 * Reports the adapter positions of a RecyclerView's first and last visible children each time
 * scrolling stops. attach stores the RecyclerView and registers this object with
 * ScrollStateMonitor. When onScrollingChanged reports no scrolling, computeRange asks
 * LayoutHelperCache for the edge children and turns their positions into a VisibleRange for the
 * listener. LayoutHelperCache rebuilds its VisibleChildFinder only when the layout manager
 * changes. VisibleChildFinder uses an OrientationHelper for the scroll axis to find the children
 * that overlap the padded bounds.
 */
package com.belbelix.sdk.nativead.recyclerview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Printer;
import android.view.View;

class ViewPositionTracker implements ScrollStateMonitor.ScrollStateCallback {

    @Nullable
    private RecyclerView recyclerView;
    @Nullable
    private ScrollStateMonitor scrollListener;

    @NonNull
    private final LayoutHelperCache viewFinder;
    @NonNull
    private final VisibleRangeListener rangeListener;

    interface VisibleRangeListener {

        void onRangeChanged(@NonNull VisibleRange range);
    }

    ViewPositionTracker(@NonNull VisibleRangeListener rangeListener) {
        this(new LayoutHelperCache(), rangeListener);
    }

    @VisibleForTesting
    ViewPositionTracker(@NonNull LayoutHelperCache viewFinder,
                        @NonNull VisibleRangeListener rangeListener) {
        this.viewFinder = viewFinder;
        this.rangeListener = rangeListener;
    }

    void attach(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.scrollListener = ScrollStateMonitor.attach(recyclerView, this /* callback */);
    }

    void detach() {
        // Clearing recyclerView makes later scroll callbacks return early and makes
        // getVisibleRange return null.
        if (recyclerView != null && scrollListener != null) {
            scrollListener.detach(recyclerView);
        }
        recyclerView = null;
    }

    @Nullable
    VisibleRange getVisibleRange() {
        return recyclerView == null
                ? null
                : computeRange(recyclerView);
    }

    @Nullable
    @VisibleForTesting
    VisibleRange computeRange(@NonNull final RecyclerView recyclerView) {
        // This is called on every computation, so a swapped layout manager gets a fresh finder.
        viewFinder.setLayoutManager(recyclerView.getLayoutManager());

        final View firstView = viewFinder.findFirstVisibleView();
        final View lastView = viewFinder.findLastVisibleView();

        // Either view is null when there is no layout manager, when the layout manager scrolls on
        // both axes, or when no child overlaps the bounds.
        if (firstView == null || lastView == null) {
            return null;
        }

        // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) when a view's adapter
        // position is unknown, for example while adapter changes are pending.
        final int start = recyclerView.getChildAdapterPosition(firstView);
        final int end = recyclerView.getChildAdapterPosition(lastView);

        return (start == -1 || end == -1)
                ? null
                : new VisibleRange(start, end);
    }

    @Override
    public void onScrollingChanged(boolean isScrolling) {
        // Ranges are reported only once scrolling stops, and events while scrolling are ignored.
        if (recyclerView == null || isScrolling) {
            return;
        }

        final VisibleRange range = getVisibleRange();

        if (range == null) {
            return;
        }

        rangeListener.onRangeChanged(range);
    }

    void dump(@NonNull final Printer printer, @NonNull final String prefix) {
        printer.println(prefix + "ViewPositionTracker {"
                + Integer.toHexString(System.identityHashCode(this)) + "}");
    }

    /**
     * Utility class that finds the visible items of a {@link RecyclerView}.
     * <p/>
     * Search range starts from the visible edges.
     */
    @VisibleForTesting
    static final class VisibleChildFinder {

        @NonNull
        private final RecyclerView.LayoutManager layoutManager;
        @Nullable
        @VisibleForTesting
        private final OrientationHelper orientationHelper;

        VisibleChildFinder(@NonNull RecyclerView.LayoutManager layoutManager) {
            this(layoutManager, createHelper(layoutManager));
        }

        @VisibleForTesting
        VisibleChildFinder(@NonNull RecyclerView.LayoutManager layoutManager,
                           @Nullable OrientationHelper orientationHelper) {

            this.layoutManager = layoutManager;
            this.orientationHelper = orientationHelper;
        }

        @Nullable
        static OrientationHelper createHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
            // When both axes scroll, no helper is created and every search returns null. When
            // neither axis scrolls, the else branch creates a horizontal helper.
            if (layoutManager.canScrollVertically() && layoutManager.canScrollHorizontally()) {
                return null;
            } else if (layoutManager.canScrollVertically()) {
                return OrientationHelper.createVerticalHelper(layoutManager);
            } else {
                return OrientationHelper.createHorizontalHelper(layoutManager);
            }
        }

        @Nullable
        @VisibleForTesting
        View findFirstVisibleChild() {
            // The end index is exclusive. With zero children, fromIndex equals toIndex and nothing
            // is scanned.
            return findVisibleChild(0, layoutManager.getChildCount());
        }

        @Nullable
        @VisibleForTesting
        View findLastVisibleChild() {
            // The scan runs backwards down to the exclusive end of -1. With zero children, both
            // indices are -1.
            return findVisibleChild(layoutManager.getChildCount() - 1, -1);
        }

        @Nullable
        private View findVisibleChild(final int fromIndex, final int toIndex) {

            if (orientationHelper == null) {
                return null;
            }

            // Return the first child that is at least partly inside the padded bounds
            final int boundStart = orientationHelper.getStartAfterPadding();
            final int boundEnd = orientationHelper.getEndAfterPadding();
            final int delta = (toIndex > fromIndex) ? 1 : -1;

            for (int i = fromIndex; i != toIndex; i += delta) {
                final View child = layoutManager.getChildAt(i);
                final int childStart = orientationHelper.getDecoratedStart(child);
                final int childEnd = orientationHelper.getDecoratedEnd(child);
                // The comparisons are strict. With bounds 16 to 984, a child spanning 0 to 16 is
                // skipped, while a child spanning 980 to 1100 is returned.
                if (childStart < boundEnd && childEnd > boundStart) {
                    return child;
                }
            }
            return null;
        }
    }

    /**
     * Keeps a {@link VisibleChildFinder} for the current layout manager
     * and recreates it when the layout manager changes.
     */
    static class LayoutHelperCache {

        @Nullable
        private RecyclerView.LayoutManager layoutManager;
        @Nullable
        private VisibleChildFinder cachedHelper;

        void setLayoutManager(@Nullable RecyclerView.LayoutManager newLayoutManager) {
            // The layout managers are compared by reference. Any change, including to null,
            // discards the cached finder.
            if (layoutManager != newLayoutManager) {
                layoutManager = newLayoutManager;
                cachedHelper = null;
            }
        }

        @Nullable
        View findFirstVisibleView() {
            return layoutManager == null ? null : getOrCreateHelper(layoutManager).findFirstVisibleChild();
        }

        @Nullable
        View findLastVisibleView() {
            return layoutManager == null ? null : getOrCreateHelper(layoutManager).findLastVisibleChild();
        }

        @NonNull
        private VisibleChildFinder getOrCreateHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
            if (cachedHelper == null) {
                // The finder is built from the stored layout manager and reused until
                // setLayoutManager sees a different one.
                cachedHelper = new VisibleChildFinder(layoutManager);
            }
            return cachedHelper;
        }
    }
}
