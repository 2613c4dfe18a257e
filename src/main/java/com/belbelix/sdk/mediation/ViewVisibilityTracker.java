/*
 * Watches one view through its root's ViewTreeObserver. Each pre-draw pass schedules a check at
 * most once per THROTTLE_MILLIS on the handler, and the check asks the VisibilityChecker and
 * reports the result to the listener. Every check reports visible or invisible, not just changes,
 * so listeners must tolerate repeats. The view and observer are held weakly; a check that finds
 * the view collected destroys the tracker, while stop and resume detach and reattach the pre-draw
 * listener.
 */
package com.belbelix.sdk.mediation;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Printer;
import android.view.View;
import android.view.ViewTreeObserver;

import com.belbelix.sdk.utils.ViewUtils;

import java.lang.ref.WeakReference;

/**
 * Visibility tracker listening for {@link android.view.ViewTreeObserver.OnPreDrawListener}
 */
public class ViewVisibilityTracker implements ViewTreeObserver.OnPreDrawListener {

    public interface Listener {
        void onViewVisible(@NonNull View view);

        void onViewInvisible(@NonNull View view);
    }

    /**
     * Also the delay used by PreDrawVisibilityTracker's dispatch.
     */
    public static final int THROTTLE_MILLIS = 100;

    @NonNull
    public final WeakReference<ViewTreeObserver> observerRef;
    @NonNull
    public final WeakReference<View> viewRef;
    @NonNull
    public final Handler handler;
    @NonNull
    public final Runnable checkTask;

    @Nullable
    public Listener listener;

    /**
     * True while checkTask is posted and has not yet run or been removed.
     */
    public boolean scheduled;

    @Nullable
    public static ViewVisibilityTracker from(@NonNull final View view,
                                             @NonNull final VisibilityOptions options,
                                             @NonNull final VisibilityChecker checker) {
        final View rootView = ViewUtils.getRootView(view);
        if (rootView == null) {
            return null;
        }

        final ViewTreeObserver observer = rootView.getViewTreeObserver();
        // A dead observer cannot take listeners, so no tracker is built.
        if (observer != null && observer.isAlive()) {
            return new ViewVisibilityTracker(view, checker, options, observer);
        }

        return null;
    }

    public ViewVisibilityTracker(@NonNull final View view,
                                 @NonNull final VisibilityChecker checker,
                                 @NonNull final VisibilityOptions options,
                                 @NonNull final ViewTreeObserver observer) {
        this(view, checker, options, observer, new Handler(Looper.getMainLooper()));
    }

    public ViewVisibilityTracker(@NonNull final View view,
                                 @NonNull final VisibilityChecker checker,
                                 @NonNull final VisibilityOptions options,
                                 @NonNull final ViewTreeObserver observer,
                                 @NonNull final Handler handler) {
        this.handler = handler;
        this.observerRef = new WeakReference<>(observer);
        this.viewRef = new WeakReference<>(view);
        this.checkTask = new Runnable() {
            @Override
            public void run() {
                // Cleared first so later pre-draws can schedule again, including after the early
                // return below.
                scheduled = false;
                final View view = viewRef.get();
                if (view != null) {
                    // Checks can run before setListener is called; their result is dropped, not
                    // queued.
                    if (listener == null) {
                        return;
                    }
                    if (checker.isVisible(view, options)) {
                        listener.onViewVisible(view);
                    } else {
                        listener.onViewInvisible(view);
                    }
                } else {
                    // The view has been garbage collected; destroy detaches the pre-draw listener
                    // and stops further checks.
                    destroy();
                }
            }
        };

        // The initial check runs THROTTLE_MILLIS later even if no draw occurs.
        observer.addOnPreDrawListener(this);
        scheduleCheck();
    }

    @Nullable
    public View getView() {
        return viewRef.get();
    }

    @Override
    public boolean onPreDraw() {
        scheduleCheck();
        // Returning true lets the draw proceed.
        return true;
    }

    public void resume() {
        // resume visibility checks only if observer is alive
        final ViewTreeObserver observer = observerRef.get();
        // After destroy() clears the reference, resume does nothing.
        if (observer != null && observer.isAlive()) {
            observer.addOnPreDrawListener(this);
            scheduleCheck();
        }
    }

    public void stop() {
        handler.removeCallbacks(checkTask);
        // Reset after removing the callback so that a later pre-draw or resume posts a fresh
        // check.
        scheduled = false;
        final ViewTreeObserver observer = observerRef.get();
        if (observer != null && observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }
    }

    public void setListener(@Nullable final Listener listener) {
        this.listener = listener;
    }

    public void destroy() {
        stop();
        observerRef.clear();
        // Clearing the view reference makes getView return null, which ends an impression
        // tracker's polling.
        viewRef.clear();
    }

    private void scheduleCheck() {
        if (scheduled) {
            return;
        }

        scheduled = true;
        // Example: pre-draws at 0, 16 and 48 ms produce one check at 100 ms; the next pre-draw
        // after that posts another.
        handler.postDelayed(checkTask, THROTTLE_MILLIS);
    }

    public void dump(@NonNull final Printer pw, @NonNull final String prefix) {
        final String identifier = prefix +
                "ViewVisibilityTracker" +
                "(scheduled:" + scheduled + ")" +
                " {" + Integer.toHexString(System.identityHashCode(this)) + "}";
        pw.println(identifier);
        pw.println(prefix + "  trackedView:");
        final View view = viewRef.get();
        if (view instanceof Dumpable) {
            ((Dumpable) view).dump(pw, prefix + "    ");
        } else {
            pw.println(prefix + "    " + view);
        }
    }
}
