/*
 * Base for trackers that report many views at once. addView stores each view in a weak map with
 * its checker and options, and calls the subclass's watchView the first time a view is stored so
 * the subclass can arrange triggers. Subclasses run VisibilityDispatchTask, which checks every
 * tracked view and passes the visible and invisible lists to the listener. addView also counts
 * calls and, on every 50th call, drops views not added or re-added within the last 50 calls. build
 * picks the pre-draw tracker for an Activity context and the polling tracker otherwise.
 */
package com.belbelix.sdk.mediation;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Printer;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Abstract class for view visibility tracking
 * List of events:
 * {@link #addView(View, VisibilityChecker, VisibilityOptions)} - [public] start
 * {@link #watchView(View)} - [internal] subclasses will leverage different technique for tracking
 * {@link VisibilityDispatchTask} - [internal] subclasses will trigger this tasks according to the
 * technique
 * {@link #clear()} - [public] clear all tracked views
 * {@link #destroy()} - [public] clear and destroy
 */
public abstract class VisibilityTracker {

    /**
     * Per-view entry. It is immutable, so re-adding a view replaces the entry rather than updating
     * it.
     */
    @VisibleForTesting
    static class TrackedView {
        /**
         * Value of accessCounter when this entry was made; eviction uses it as the entry's age.
         */
        public final long addedCounter;
        @NonNull
        public final VisibilityChecker checker;
        @NonNull
        public final VisibilityOptions options;

        private TrackedView(long addedCounter,
                            @NonNull final VisibilityChecker checker,
                            @NonNull final VisibilityOptions options) {
            this.addedCounter = addedCounter;
            this.options = options;
            this.checker = checker;
        }

        public boolean isViewVisible(@Nullable final View view) {
            return checker.isVisible(view, options);
        }
    }

    /**
     * Visibility tracker listener interface
     */
    public interface Listener {
        void onVisibilityChanged(@NonNull List<View> visibleViews,
                                 @NonNull List<View> invisibleViews);
    }

    @NonNull
    public final Map<View, TrackedView> trackedViews;
    /**
     * Scratch list reused by evictStaleViews. Keys are collected here first because removing from
     * trackedViews while iterating its entry set would throw ConcurrentModificationException.
     */
    @NonNull
    public final ArrayList<View> staleViews;

    @Nullable
    public Listener listener;

    //  Records the number of times any view was requested to be tracked
    public long accessCounter;
    //  Records the number of times this instance was destroyed.
    public long destroyCounter;

    public VisibilityTracker() {
        // Weak keys let views drop out once nothing else references them.
        this(new WeakHashMap<View, TrackedView>(10));
    }

    @VisibleForTesting
    public VisibilityTracker(@NonNull final Map<View, TrackedView> underlyingMap) {
        this.trackedViews = underlyingMap;
        final int estimateToClean = 50;
        this.staleViews = new ArrayList<>(estimateToClean);
    }

    public abstract void watchView(@NonNull final View view);

    @NonNull
    public static VisibilityTracker build(@NonNull final Context context) {
        // An Activity context gets the pre-draw tracker; any other context gets the 100 ms polling
        // tracker.
        return context instanceof Activity ?
                new PreDrawVisibilityTracker() :
                new ScheduledVisibilityTracker();
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    public void addView(@NonNull final View view,
                        @NonNull final VisibilityChecker checker,
                        @NonNull final VisibilityOptions options) {
        final TrackedView trackedView = new TrackedView(accessCounter,
                checker,
                options);
        // put returns the old entry, so a non-null result means the view was already stored and
        // watched.
        final boolean replacedPreviouslyTrackedView =
                trackedViews.put(view, trackedView) != null;
        accessCounter++;

        // Example: on the 100th call accessCounter becomes 100, and entries with addedCounter
        // below 50 are removed. The view just added has 99 and stays, as does any view re-added
        // since.
        if (accessCounter % 50 == 0) {
            evictStaleViews(accessCounter - 50);
        }

        // Re-adding only refreshes the entry's checker, options and age; watchView runs once for
        // each newly stored view.
        if (!replacedPreviouslyTrackedView) {
            watchView(view);
        }
    }

    public void untrackView(@NonNull final View view) {
        // Only removes the entry; any triggers the subclass registered stay in place.
        trackedViews.remove(view);
    }

    public void clear() {
        trackedViews.clear();
    }

    public void destroy() {
        destroyCounter++;
        // A subclass's clear override runs here too, for example to cancel a pending dispatch.
        clear();
        listener = null;
    }

    private void evictStaleViews(long agePeriod) {
        for (Map.Entry<View, TrackedView> entry : trackedViews.entrySet()) {
            if (entry.getValue().addedCounter < agePeriod) {
                staleViews.add(entry.getKey());
            }
        }

        for (View staleView : staleViews) {
            untrackView(staleView);
        }

        staleViews.clear();
    }

    public void dump(@NonNull final Printer pw, @NonNull final String prefix) {
        final String identifier = prefix +
                "VisibilityTracker" +
                " (" + toString() + ")" +
                " {" + Integer.toHexString(System.identityHashCode(this)) + "}";

        pw.println(identifier);
        for (Map.Entry<View, TrackedView> entry : trackedViews.entrySet()) {
            if (entry.getKey() instanceof Dumpable) {
                ((Dumpable) entry.getKey()).dump(pw, prefix + "  ");
            } else {
                pw.println(prefix + "  " + entry.getKey().toString());
            }
        }
    }

    @Override
    @NonNull
    public String toString() {
        return "accessCounter:" + accessCounter +
                ", destroyCounter:" + destroyCounter
                ;
    }

    class VisibilityDispatchTask implements Runnable {

        @NonNull
        public final ArrayList<View> visibleViews = new ArrayList<>();
        @NonNull
        public final ArrayList<View> invisibleViews = new ArrayList<>();

        public VisibilityDispatchTask() {
        }

        @Override
        public void run() {
            // Each tracked view goes into exactly one of the two lists; with no views, the
            // listener still receives two empty lists.
            for (Map.Entry<View, TrackedView> entry : trackedViews.entrySet()) {
                final View view = entry.getKey();
                if (entry.getValue().isViewVisible(view)) {
                    visibleViews.add(view);
                } else {
                    invisibleViews.add(view);
                }
            }

            if (listener != null) {
                listener.onVisibilityChanged(visibleViews, invisibleViews);
            }
            // The lists are reused across runs and emptied right after the callback, so a listener
            // must copy them to keep them.
            visibleViews.clear();
            invisibleViews.clear();
        }
    }
}
