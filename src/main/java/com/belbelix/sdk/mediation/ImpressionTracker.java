package com.belbelix.sdk.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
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
 * The idea of this class is to help to wait until a view is visible for a certain amount of time
 * in a certain % on the screen. In other words it provides a fair way of tracking view impressions.
 * Internally ImpressionTracker is using VisibilityTracker under the hood.
 * Listeners are notified about view's impressions. As long as the view is partly visible they keep the impression state until the state was tracked.
 * When view is invisible the impression state is dropped and in order to get it again a view needs to be visible again.
 */
public class ImpressionTracker {

	/**
	 * Tracking data of a single view: impression callback, visibility checker, options and start time.
	 */
	static class TrackedView {
		@NonNull
		public final ImpressionInterface impression;
		@NonNull
		public final VisibilityChecker checker;
		@NonNull
		public final ImpressionOptions options;
		/**
		 * Set when the TrackedView is created and reset each time the view becomes visible
		 * and starts being polled.
		 */
		public long startTime;

		public TrackedView(@NonNull ImpressionInterface visibility,
								  @NonNull VisibilityChecker checker,
								  @NonNull ImpressionOptions options) {
			this.impression = visibility;
			this.checker = checker;
			this.options = options;
			startTime = SystemClock.elapsedRealtime();
		}

		/**
		 * Specifies whether the {@link ImpressionOptions#checkingTime} is elapsed or not.
		 *
		 * @return true if the {@link ImpressionOptions#checkingTime} is elapsed,
		 * false otherwise.
		 */
		public boolean isMinimumTimeElapsed() {
			// elapsedRealtime is monotonic, so wall-clock changes do not affect this. With a start
			// of 1000 and a checkingTime of 500, this is true from 1500 onward.
			return SystemClock.elapsedRealtime() - startTime >= options.checkingTime;
		}
	}

	/**
	 * The poller calls recordImpression only while isImpressionRecorded returns false, then stops
	 * tracking the view.
	 */
	public interface ImpressionInterface {
		void recordImpression(View view);

		boolean isImpressionRecorded();
	}

	/**
	 * Views that are tracked for impressions.
	 */
	@NonNull
	public final Map<View, TrackedView> trackedViews;

	/**
	 * Visible views that are polled until their checking time elapses.
	 */
	@NonNull
	public final Map<View, TrackedView> pollingViews;

	/**
	 * Tracker of the views' visibility on screen.
	 */
	@NonNull
	public final VisibilityTracker visibilityTracker;

	/**
	 * Listener for VisibilityTracker.
	 */
	@Nullable
	@VisibleForTesting
	public VisibilityTracker.Listener visibilityListener;

	/**
	 * Handler that runs the polling.
	 */
	@NonNull
	public final Handler handler;

	/**
	 * Specifies whether the {@link #pollingRunnable} is scheduled or not.
	 */
	public boolean pollingScheduled;

	/**
	 * Runnable that records impressions of the polled views.
	 */
	@NonNull
	public final PollingRunnable pollingRunnable;

	/**
	 * Default constructor.
	 *
	 * @param context context.
	 */
	public ImpressionTracker(@NonNull Context context) {
		// WeakHashMap keys let views that are no longer referenced elsewhere drop out without
		// removeView. The main-looper handler makes polling run on the UI thread.
		this(new WeakHashMap<View, TrackedView>(),
				new WeakHashMap<View, TrackedView>(),
				VisibilityTracker.build(context),
				new Handler(Looper.getMainLooper()));
	}

	/**
	 * Creates {@link ImpressionTracker}.
	 * </p>
	 * Creates {@link #visibilityListener} that is listening {@link VisibilityTracker} for the views
	 * that are appearing and disappearing, and schedules the {@link #pollingRunnable}.
	 *
	 * @param trackedViews      tracked views container.
	 * @param pollingViews      polled views container.
	 * @param visibilityTracker tracker of the views' visibility on screen.
	 * @param handler           handler that runs the polling.
	 */
	@VisibleForTesting
	public ImpressionTracker(@NonNull Map<View, TrackedView> trackedViews,
					  @NonNull Map<View, TrackedView> pollingViews,
					  @NonNull VisibilityTracker visibilityTracker,
					  @NonNull Handler handler) {
		this.trackedViews = trackedViews;
		this.pollingViews = pollingViews;
		this.visibilityTracker = visibilityTracker;
		// Views that turn invisible leave pollingViews but stay in trackedViews, so they resume
		// polling when they become visible again.
		this.visibilityListener = new VisibilityTracker.Listener() {
			@Override
			public void onVisibilityChanged(@NonNull List<View> visibleViews,
											@NonNull List<View> invisibleViews) {
				for (View view : visibleViews) {
					updatePollingView(view);
				}

				for (View view : invisibleViews) {
					removePollingView(view);
				}

				// This is called on every callback; schedulePolling ignores the call while a run
				// is already pending.
				schedulePolling();
			}
		};
		this.visibilityTracker.setListener(visibilityListener);

		this.handler = handler;
		this.pollingRunnable = new PollingRunnable();
	}

	/**
	 * Adds the new view
	 *
	 * @param view       new view.
	 * @param impression impression callback of the view.
	 * @param checker    new visibility checker.
	 * @param options    impression options for the view.
	 */
	public void addView(@NonNull View view,
						@NonNull ImpressionInterface impression,
						@NonNull VisibilityChecker checker,
						@NonNull ImpressionOptions options) {
		trackView(view, new TrackedView(impression, checker, options));
	}

	/**
	 * Starts tracking the view.
	 *
	 * @param view        view to track.
	 * @param trackedView tracking data of the view.
	 */
	@VisibleForTesting
	public void trackView(@NonNull View view, @NonNull TrackedView trackedView) {
		// Re-adding the same TrackedView instance is a no-op (an identity check). A different
		// instance replaces the old tracking.
		if (trackedViews.get(view) == trackedView) {
			return;
		}

		// Old tracking is cleared before the recorded check, so re-adding a view whose impression
		// is already recorded leaves it untracked.
		removeView(view);
		if (trackedView.impression.isImpressionRecorded()) {
			return;
		}

		trackedViews.put(view, trackedView);
		visibilityTracker.addView(view, trackedView.checker, trackedView.options);
	}

	/**
	 * Stops tracking the view.
	 *
	 * @param view view to remove.
	 */
	public void removeView(@NonNull View view) {
		this.trackedViews.remove(view);
		this.pollingViews.remove(view);
		this.visibilityTracker.untrackView(view);
	}

	/**
	 * Clears all the tracked views and cancels the scheduled polling.
	 */
	public void clear() {
		this.trackedViews.clear();
		this.pollingViews.clear();
		this.visibilityTracker.clear();
		// Posted runnables are messages with what 0, so this cancels the pending poll. Resetting
		// the flag lets the next visibility change schedule again.
		this.handler.removeMessages(0);
		this.pollingScheduled = false;
	}

	/**
	 * See {@link ImpressionTracker#clear() }.
	 * <p/>
	 * Clears the {@link #visibilityListener} and {@link #visibilityTracker}.
	 */
	public void destroy() {
		// Clearing first cancels the pending poll before the visibility tracker is destroyed.
		this.clear();
		this.visibilityTracker.destroy();
		this.visibilityListener = null;
	}

	@VisibleForTesting
	public void schedulePolling() {
		// At most one poll is pending at a time: the flag is set before posting and cleared at the
		// start of each run.
		if (pollingScheduled) {
			return;
		}

		pollingScheduled = true;
		// Polling runs every 250 ms while any view waits, so an impression is recorded up to about
		// 250 ms after checkingTime elapses.
		handler.postDelayed(pollingRunnable, 250L);
	}

	/**
	 * Update the view data on {@link ImpressionTracker#pollingViews}.
	 *
	 * @param view viewing data.
	 */
	private void updatePollingView(@NonNull View view) {
		TrackedView viewToUpdate = trackedViews.get(view);
		// A visibility report for a view missing from trackedViews untracks it everywhere.
		if (viewToUpdate == null) {
			removeView(view);
			return;
		}

		TrackedView trackedView = pollingViews.get(view);
		// TrackedView does not override equals, so an existing entry is kept only when it is the
		// same instance.
		if (trackedView != null && viewToUpdate.equals(trackedView)) {
			return;
		}

		viewToUpdate.startTime = SystemClock.elapsedRealtime();
		pollingViews.put(view, viewToUpdate);
	}

	private void removePollingView(@NonNull View view) {
		pollingViews.remove(view);
	}

	@VisibleForTesting
	class PollingRunnable implements Runnable {
		@NonNull
		public final ArrayList<View> viewsToRemove = new ArrayList<>();

		public PollingRunnable() {
		}

		@Override
		public void run() {
			// Cleared first so that the schedulePolling call at the end of this run can post the
			// next run.
			ImpressionTracker.this.pollingScheduled = false;

			for (Map.Entry<View, TrackedView> entry : ImpressionTracker.this.pollingViews.entrySet()) {
				final TrackedView trackedView = entry.getValue();
				// Views still inside checkingTime stay in pollingViews for the next run.
				if (!trackedView.isMinimumTimeElapsed()) {
					continue;
				}

				View view = entry.getKey();
				// The view is untracked whether or not this run records the impression, so an
				// impression recorded elsewhere just ends tracking.
				if (!trackedView.impression.isImpressionRecorded()) {
					trackedView.impression.recordImpression(view);
				}

				// Removal waits for a second pass because removeView changes pollingViews while it
				// is being iterated. The list is cleared afterwards so it can be reused.
				viewsToRemove.add(view);
			}

			for (View view : viewsToRemove) {
				ImpressionTracker.this.removeView(view);
			}

			viewsToRemove.clear();

			// Polling stops when nothing waits; the next visibility callback restarts it.
			if (!ImpressionTracker.this.pollingViews.isEmpty()) {
				ImpressionTracker.this.schedulePolling();
			}
		}
	}

	public void dump(@NonNull Printer printer, @NonNull String prefix) {
		printer.println(prefix + "ImpressionTracker(pollingScheduled:" + pollingScheduled + ") {" + Integer.toHexString(System.identityHashCode(this)) + "}");

		printer.println(prefix + "  trackedViews:");
		for (Map.Entry<View, TrackedView> entry : this.trackedViews.entrySet()) {
			if (entry.getKey() instanceof Dumpable) {
				((Dumpable) entry.getKey()).dump(printer, prefix + "    ");
			} else {
				printer.println(prefix + "    " + entry.getKey().toString());
			}
		}

		printer.println(prefix + "  pollingViews:");
		for (Map.Entry<View, TrackedView> entry : this.pollingViews.entrySet()) {
			if (entry.getKey() instanceof Dumpable) {
				((Dumpable) entry.getKey()).dump(printer, prefix + "    ");
			} else {
				printer.println(prefix + "    " + entry.getKey().toString());
			}
		}

		visibilityTracker.dump(printer, prefix + "  ");
	}
}
