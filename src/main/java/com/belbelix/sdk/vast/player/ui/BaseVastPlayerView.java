package com.belbelix.sdk.vast.player.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.view.View;
import android.widget.RelativeLayout;

import com.belbelix.sdk.mediation.HierarchyVisibilityChecker;
import com.belbelix.sdk.mediation.ViewVisibilityTracker;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.mediation.VisibilityOptions;
import com.belbelix.sdk.utils.ViewUtils;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VastPlayer;
import com.belbelix.sdk.vast.player.VastPlayerState;
import com.belbelix.sdk.vast.player.tracking.EventTracker;

/**
 * Base vast player view. It loads the media {@link Uri} of the {@link VastModel} and hands it to
 * the underlying vast player ({@link VastPlayer#setUri(Uri)}). After that it breaks down in to
 * two major wings:
 * <ol>
 * <li>
 * Adjust the video surface. Whenever the video size or the configuration changes, a width and
 * height are calculated based on the video aspect ratio and passed to
 * {@link BaseVastPlayerView#onAdjustVideoSurfaceSize(int, int)}.
 * </li>
 * <li>
 * Using a {@link ViewVisibilityTracker} to track the view's visibility. When visible the vast
 * player {@link VastPlayer#start()} begin and otherwise it {@link VastPlayer#pause()}s.
 * </li>
 * </ol>
 */
public abstract class BaseVastPlayerView extends RelativeLayout
        implements VastPlayer.ProgressListener,
                   VastPlayer.StateListener, VastPlayer.VideoSizeListener, VastMediaLoader.UriReadyListener, ViewVisibilityTracker.Listener {

    /**
     * Shared by every player view; it decides whether the view counts as visible within its
     * hierarchy.
     */
    @NonNull
    public static final VisibilityChecker visibilityChecker = new HierarchyVisibilityChecker();

    /**
     * One options instance is shared by all player views.
     */
    @NonNull
    public static final VisibilityOptions visibilityOptions = new VisibilityOptions(50);

    @NonNull
    public final VastPlayer vastPlayer;

    @NonNull
    public final EventTracker eventTracker;

    @NonNull
    public final VastMediaLoader mediaLoader;

    @Nullable
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    @Nullable
    public ViewVisibilityTracker visibilityTracker;

    /**
     * Video height divided by width. Zero means no video size has been reported yet, and surface
     * adjustment is skipped until it turns positive.
     */
    public double aspectRatio = 0;

    public BaseVastPlayerView(@NonNull final Context context,
                              @NonNull final VastModel vastModel,
                              @NonNull final VastPlayer vastPlayer,
                              @NonNull final EventTracker eventTracker) {
        super(context);
        this.eventTracker = eventTracker;
        this.vastPlayer = vastPlayer;
        // The loader owns the model, and getVastModel reads it back from there. Cache events can
        // replace it with an updated copy.
        mediaLoader = new VastMediaLoader(vastModel);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listeners are set before loadMedia so that the posted Uri reaches this view. Every
        // attach loads the media again.
        registerLifecycleCallbacks();
        vastPlayer.setStateChangeListener(this);
        vastPlayer.setVideoSizeChangeListener(this);
        vastPlayer.setProgressChangeListener(this);
        mediaLoader.setListener(this);
        mediaLoader.loadMedia();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching unregisters the lifecycle callbacks, drops the visibility tracker and releases
        // the player.
        unregisterLifecycleCallbacks();
        clear();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustVideoSurfaceSize();
    }

    @Override
    public void onVideoSizeChanged(final int w, final int h) {
        // Example: a 1280x720 video gives 720 / 1280 = 0.5625.
        aspectRatio = h / (double) w;
        adjustVideoSurfaceSize();
    }

    @Override
    public void onUriReady(@Nullable final Uri uri) {
        // The uri is null when no media is available, and it is passed to the player unchanged.
        vastPlayer.setUri(uri);
    }

    /**
     * Retrieves the {@link VastModel}
     *
     * @return {@link VastModel}
     */
    @Nullable
    public VastModel getVastModel() {
        return mediaLoader.getVastModel();
    }

    @CallSuper
    @Override
    public void proceed(@NonNull final VastPlayerState.Prepared state) {
        final VastModel vastModel = getVastModel();
        // Error 202 is reported when the player's duration differs from the expected duration. The
        // comparison is exact equality.
        if (vastModel != null && vastModel.mediaModel != null && vastPlayer.getDuration() != vastModel.mediaModel.expectedDurationMillis) {
            eventTracker.error(202);
        }
        // Any earlier tracker is dropped first, so only one tracker ever drives start and pause.
        releaseVisibilityTracker();
        visibilityTracker = ViewVisibilityTracker.from(this, visibilityOptions, visibilityChecker);
        // If no tracker can be created, nothing starts playback through visibility.
        if (visibilityTracker == null) {
            return;
        }
        // The wrapper forwards start and pause only when visibility actually changes.
        visibilityTracker.setListener(new VisibilityStateListener(this));
    }

    @CallSuper
    @Override
    public void proceed(@NonNull final VastPlayerState.Completed state) {
        eventTracker.complete();
    }

    @CallSuper
    @Override
    public void proceed(@NonNull final VastPlayerState.Error state) {
        eventTracker.error(state.errorCode);
    }

    @Override
    public void proceed(@NonNull final VastPlayerState.Loading state) {
        // empty
    }

    @CallSuper
    @Override
    public void proceed(@NonNull final VastPlayerState.Paused state) {
        eventTracker.pause(vastPlayer.getCurrentPosition(), vastPlayer.getDuration());
    }

    @CallSuper
    @Override
    public void proceed(@NonNull final VastPlayerState.Playing state) {
        // A resume is reported as a resume. A first play is reported as an impression.
        if (state.resuming) {
            eventTracker.resume(vastPlayer.getCurrentPosition(), vastPlayer.getDuration());
        } else {
            eventTracker.impression(vastPlayer.getCurrentPosition(), vastPlayer.getDuration());
        }
    }

    @Override
    public void onViewInvisible(@NonNull final View view) {
        vastPlayer.pause();
    }

    @Override
    public void onViewVisible(@NonNull final View view) {
        vastPlayer.start();
    }

    @CallSuper
    @Override
    public void onVideoProgressChanged(final long currentPositionMillis, final long durationMillis) {
        // A negative position or a non-positive duration is ignored, which also prevents division
        // by zero.
        if (currentPositionMillis < 0 || durationMillis <= 0) {
            return;
        }
        final float percent = (float) currentPositionMillis / durationMillis;
        // Example: 30000 / 60000 = 0.5, times 4 truncates to 2, giving midPoint. At the very end
        // the quartile is 4, which matches no branch; completion arrives through the Completed
        // state.
        final int quartile = (int) (percent * 4);
        // Progress is reported on every update, before the quartile events.
        eventTracker.progress(currentPositionMillis, durationMillis);

        if (quartile == 0) {
            eventTracker.start(currentPositionMillis, durationMillis);
        } else if (quartile == 1) {
            eventTracker.firstQuartile(currentPositionMillis, durationMillis);
        } else if (quartile == 2) {
            eventTracker.midPoint(currentPositionMillis, durationMillis);
        } else if (quartile == 3) {
            eventTracker.thirdQuartile(currentPositionMillis, durationMillis);
        }
    }

    /**
     * Base width, by default the width of the display.
     *
     * @return base width
     */
    @Px
    public int getBaseWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Base height, by default the height of the display.
     *
     * @return base height
     */
    @Px
    public int getBaseHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Implement this method to adjust at runtime the size of the video surface. It will be called whenever a width and height is
     * calculated based on the video aspect ratio.
     *
     * @param width  calculated width
     * @param height calculated height
     */
    public abstract void onAdjustVideoSurfaceSize(@Px int width, @Px int height);

    /**
     * Clear any associated resources.
     */
    public void clear() {
        releaseVisibilityTracker();
        vastPlayer.release();
    }

    /**
     * Subclasses can override in order to also handle the activity lifecycle events.
     *
     * @return an implementation of {@link Application.ActivityLifecycleCallbacks}
     */
    @Nullable
    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return null;
    }

    /**
     * Check if the provided {@link Activity} is the target activity of this view.
     *
     * @param activity {@link Activity} to be tested
     * @return {@code true} if it's the target activity, otherwise {@code false}
     */
    public boolean isTargetActivity(@NonNull final Activity activity) {
        // Identity check against the activity resolved from this view's context.
        return activity == ViewUtils.getActivity(getContext());
    }

    private void registerLifecycleCallbacks() {
        // Callbacks are registered only when the context resolves to an Activity. Each attach
        // creates a new wrapper and stores it so it can be unregistered on detach.
        final Activity activity = ViewUtils.getActivity(getContext());
        if (activity != null) {
            lifecycleCallbacks = new ActivityCallbacksWrapper(getLifecycleCallbacks());
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    private void unregisterLifecycleCallbacks() {
        // This unregisters the wrapper stored at attach time.
        final Activity activity = ViewUtils.getActivity(getContext());
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    private void adjustVideoSurfaceSize() {
        // Nothing is done until a video size has produced a positive ratio.
        if (aspectRatio <= 0.0) {
            return;
        }

        int width = getBaseWidth();
        int height = getBaseHeight();

        // The surface is fitted inside the base size while keeping the ratio. Example with ratio
        // 0.5625: base 1080x1920 gives 1080 * 0.5625 = 607, so the size is 1080x607. Base
        // 1920x1080 gives 1080, which is not greater, so width = 1080 / 0.5625 = 1920.
        if (height > (int) (width * aspectRatio)) {
            height = (int) (width * aspectRatio);
        } else {
            width = (int) (height / aspectRatio);
        }
        onAdjustVideoSurfaceSize(width, height);
    }

    private void releaseVisibilityTracker() {
        // The reference is cleared after destroying, so calling this again from proceed or clear
        // does nothing.
        if (visibilityTracker != null) {
            visibilityTracker.destroy();
            visibilityTracker.setListener(null);
            visibilityTracker = null;
        }
    }

    /**
     * Stops the visibility tracker while this view's activity is paused and resumes it afterwards.
     * Events from other activities of the application are ignored.
     */
    private class ActivityCallbacksWrapper extends ActivityLifecycleCallbacksAdapter {

        @Nullable
        public final Application.ActivityLifecycleCallbacks wrappedCallbacks;

        private ActivityCallbacksWrapper(@Nullable final Application.ActivityLifecycleCallbacks wrapMe) {
            wrappedCallbacks = wrapMe;
        }

        @Override
        public void onActivityPaused(@NonNull final Activity activity) {
            if (!isTargetActivity(activity)) {
                return;
            }
            // Subclass callbacks run before the tracker is stopped or resumed.
            if (wrappedCallbacks != null) {
                wrappedCallbacks.onActivityPaused(activity);
            }
            if (visibilityTracker != null) {
                visibilityTracker.stop();
            }
        }

        @Override
        public void onActivityResumed(@NonNull final Activity activity) {
            if (!isTargetActivity(activity)) {
                return;
            }
            if (wrappedCallbacks != null) {
                wrappedCallbacks.onActivityResumed(activity);
            }
            if (visibilityTracker != null) {
                visibilityTracker.resume();
            }
        }
    }

    /**
     * Builder for {@link BaseVastPlayerView}.
     *
     * @param <T>         The builder type
     * @param <R>         The {@link BaseVastPlayerView} type
     */
    public static abstract class Builder<T extends Builder<T, R>, R extends BaseVastPlayerView> {

        @Nullable
        public VastModel vastModel;

        @Nullable
        public EventTracker eventTracker;

        @Nullable
        public VastPlayer vastPlayer;

        /**
         * Returns this {@link Builder} so it can return the appropriate subtype
         * for the build.
         *
         * @return {@link Builder}
         */
        @NonNull
        abstract public T self();

        @Nullable
        abstract public R create(@NonNull final Context context,
                                 @NonNull final VastModel vastModel,
                                 @NonNull final VastPlayer vastPlayer,
                                 @NonNull final EventTracker eventTracker);

        /**
         * Sets {@link VastModel}
         *
         * @param vastModel {@link VastModel}
         * @return {@link Builder}
         */
        @NonNull
        public T setVastModel(@Nullable final VastModel vastModel) {
            this.vastModel = vastModel;
            return self();
        }

        /**
         * Sets {@link EventTracker}
         *
         * @param eventTracker {@link EventTracker}
         * @return {@link Builder}
         */
        @NonNull
        public T setTracker(@Nullable final EventTracker eventTracker) {
            this.eventTracker = eventTracker;
            return self();
        }

        /**
         * Sets {@link VastPlayer}
         *
         * @param vastPlayer {@link VastPlayer}
         * @return {@link Builder}
         */
        @NonNull
        public T setVastPlayer(@Nullable final VastPlayer vastPlayer) {
            this.vastPlayer = vastPlayer;
            return self();
        }

        /**
         * Builds the {@link BaseVastPlayerView}.
         *
         * @param context context
         * @return {@link BaseVastPlayerView}
         */
        @Nullable
        public R build(@NonNull final Context context) {
            // Returns null instead of throwing when any required part is missing. It also returns
            // null when the model has no media. create may return null as well.
            if (vastModel == null || vastPlayer == null || eventTracker == null) {
                return null;
            }
            if (vastModel.mediaModel == null) {
                return null;
            }
            return create(context, vastModel, vastPlayer, eventTracker);
        }
    }
}
