/*
 * Tracks many views against one root ViewTreeObserver. watchView registers this tracker as the
 * pre-draw listener of the view's root, and each pre-draw pass or watch call schedules at most one
 * delayed dispatch on the handler. When the dispatch runs, the inherited task checks every tracked
 * view and reports the visible and invisible lists to the listener, after first resetting the
 * scheduled flag. The scheduled flag and the handler queue are shared by scheduleDispatch, clear
 * and the dispatch task, which all run on the handler's looper (the main looper by default).
 */
package com.belbelix.sdk.mediation;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Printer;
import android.view.View;
import android.view.ViewTreeObserver;

import com.belbelix.sdk.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Visibility tracker leveraging {@link android.view.ViewTreeObserver.OnPreDrawListener}
 */
public class PreDrawVisibilityTracker extends VisibilityTracker
        implements ViewTreeObserver.OnPreDrawListener {

    @NonNull
    public final Handler handler;
    @NonNull
    public final PreDrawDispatchTask dispatchTask;

    /**
     * Held weakly so that a discarded view tree's observer is not kept alive; only the most
     * recently registered observer is remembered.
     */
    @Nullable
    @VisibleForTesting
    public WeakReference<ViewTreeObserver> observerRef;

    /**
     * True from the moment a dispatch is posted until it runs or clear() drops it; it keeps posts
     * from stacking up.
     */
    public boolean scheduled;
    /**
     * Counts pre-draw callbacks; it is only reported through toString for diagnostics.
     */
    public int preDrawCounter;

    public PreDrawVisibilityTracker() {
        // A WeakHashMap lets tracked views drop out once nothing else references them.
        this(
                new WeakHashMap<View, TrackedView>(10),
                new Handler(Looper.getMainLooper())
        );
    }

    @VisibleForTesting
    public PreDrawVisibilityTracker(@NonNull final Map<View, TrackedView> trackedViews,
                                    @NonNull final Handler handler) {
        super(trackedViews);
        this.handler = handler;
        this.dispatchTask = new PreDrawDispatchTask();
    }

    @Override
    public void clear() {
        scheduled = false;
        // Posted runnables carry message code 0, so this also removes a pending dispatchTask.
        // super.destroy() calls this override, so destroy cancels a pending dispatch as well.
        handler.removeMessages(0);
        super.clear();
    }

    @Override
    public void destroy() {
        if (observerRef != null) {
            ViewTreeObserver observer = observerRef.get();
            // Removing a listener from a dead observer throws IllegalStateException, so only a
            // live one is touched.
            if (observer != null && observer.isAlive()) {
                observer.removeOnPreDrawListener(this);
            }
            observerRef.clear();
        }
        super.destroy();
    }

    @Override
    public void watchView(@NonNull final View view) {
        final View rootView = ViewUtils.getRootView(view);
        if (rootView == null) {
            return;
        }
        final ViewTreeObserver newObserver = rootView.getViewTreeObserver();
        final ViewTreeObserver currentObserver = observerRef == null ? null : observerRef.get();

        // With no live observer now and none remembered, nothing would trigger pre-draws, so the
        // view stays stored by addView without a dispatch being scheduled.
        if (!newObserver.isAlive() && currentObserver == null) {
            return;
        }

        // Registers once for each distinct live observer. If the new observer is dead but an older
        // one is still referenced, control falls through and a dispatch is still scheduled.
        if (newObserver.isAlive() && !newObserver.equals(currentObserver)) {
            newObserver.addOnPreDrawListener(this);
            this.observerRef = new WeakReference<>(newObserver);
        }

        scheduleDispatch();
    }


    @Override
    public boolean onPreDraw() {
        preDrawCounter++;

        scheduleDispatch();

        // Returning true lets the draw proceed; the tracker only observes it.
        return true;
    }

    private void scheduleDispatch() {
        // safety and speed mechanism to avoid processing too many pre-draw requests
        // while a dispatch is already scheduled
        if (scheduled) {
            return;
        }
        scheduled = true;

        // Pre-draws that arrive within THROTTLE_MILLIS (100 ms) merge into the single pending
        // dispatch; for example, six frames in that window produce one visibility pass.
        handler.postDelayed(dispatchTask, ViewVisibilityTracker.THROTTLE_MILLIS);
    }

    @Override
    public void dump(@NonNull final Printer pw, @NonNull final String prefix) {
        final String identifier = prefix +
                "PreDrawVisibilityTracker" +
                " (" + toString() + ")" +
                " {" + Integer.toHexString(System.identityHashCode(this)) + "}";

        pw.println(identifier);
        for (Map.Entry<View, TrackedView> entry : super.trackedViews.entrySet()) {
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
        return super.toString() +
                "preDrawCounter:" + preDrawCounter +
                ", visibilityScheduled:" + scheduled
                ;
    }

    private class PreDrawDispatchTask extends VisibilityDispatchTask {
        @Override
        public void run() {
            // Reset before the checks so that pre-draws caused by the listener's work can schedule
            // the next pass.
            scheduled = false;
            super.run();
        }
    }
}
