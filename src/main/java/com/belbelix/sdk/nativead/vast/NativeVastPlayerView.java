/*
 * A player view used both inline and inside FullscreenActivity, with isInFullscreen telling the
 * two apart by the host activity. It stacks a video surface and the button panel in a centered
 * container with a spinner above them. The proceed overloads react to player state by switching
 * between spinner, controls and replay, and they report to the Listener. Going fullscreen stores
 * the model in VastSessionHolder and passes position, volume and this view as event listener to
 * FullscreenActivity. On return, the fullscreen instance saves position and volume on pause, and
 * the inline instance applies them once on resume.
 */
package com.belbelix.sdk.nativead.vast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belbelix.sdk.nativead.R;
import com.belbelix.sdk.utils.ViewUtils;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VastPlayer;
import com.belbelix.sdk.vast.player.VastPlayerState;
import com.belbelix.sdk.vast.player.tracking.EventTracker;
import com.belbelix.sdk.vast.player.ui.ActivityLifecycleCallbacksAdapter;
import com.belbelix.sdk.vast.player.ui.BaseVastPlayerView;
import com.belbelix.sdk.vast.player.ui.FrameLayoutParams;
import com.belbelix.sdk.vast.player.ui.RelativeLayoutParams;

@SuppressLint("ViewConstructor")
public class NativeVastPlayerView extends BaseVastPlayerView
        implements View.OnClickListener,
                ButtonPanelView.FullscreenListener,
                ButtonPanelView.ReplayListener,
                ButtonPanelView.SoundListener,
                VastEventListener {

    /**
     * Host callback. It may be null, in which case events are not delivered.
     */
    @Nullable
    public Listener listener;
    @NonNull
    public final View videoSurface;
    @NonNull
    public final FrameLayout videoContainer;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final ButtonPanelView buttonPanel;
    /**
     * Position and volume applied whenever the player reaches the Prepared state.
     */
    @NonNull
    public final PlaybackState playbackState;

    public interface Listener {
        void onPlayerClicked();
        void onPlayerError();
        void onPlayerCompleted();
        void onPlayerStarted();
    }

    /**
     * The activity argument is not checked. Behavior depends only on where this view is hosted.
     */
    private class LifecycleCallbacks extends ActivityLifecycleCallbacksAdapter {
        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            if (!isInFullscreen()) {
                // not in fullscreen: restore the playback saved by the fullscreen player
                final VastSessionHolder.SavedPlayback savedPlayback =
                        VastSessionHolder.getInstance().getSavedPlayback();
                if (savedPlayback != null) {
                    vastPlayer.seekTo(savedPlayback.positionMillis);
                    vastPlayer.setVolume(savedPlayback.volume);
                    // Cleared after use so the saved playback is applied only once.
                    VastSessionHolder.getInstance().setSavedPlayback(null);
                }
            }
            // Playback resumes on every resume, inline or fullscreen.
            vastPlayer.start();
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            vastPlayer.pause();

            // Capturing after pause records the position where playback stopped. A recreated
            // FullscreenActivity and the inline view both read this value.
            if (isInFullscreen()) {
                // in fullscreen: save the playback so the inline player can resume from it
                VastSessionHolder.getInstance().setSavedPlayback(
                        new VastSessionHolder.SavedPlayback.SavedPlaybackFactory()
                                .capture(vastPlayer));
            }
        }
    }

    public static class NativeVastPlayerViewBuilder extends Builder {

        @Nullable
        public PlaybackState state;
        /**
         * Used by buildView when setState was never called or was given null: start at 0 ms with
         * volume 0.
         */
        @NonNull
        public static final PlaybackState defaultState = new PlaybackState(0, 0.0f);

        @Override
        @Nullable
        public BaseVastPlayerView create(@NonNull Context context, @NonNull VastModel vastModel,
                                         @NonNull VastPlayer vastPlayer, @NonNull EventTracker tracker) {
            return buildView(context, vastModel, vastPlayer, tracker);
        }

        @Override
        @NonNull
        public BaseVastPlayerView.Builder self() {
            return asBuilder();
        }

        @NonNull
        public NativeVastPlayerViewBuilder setState(@Nullable PlaybackState state) {
            this.state = state;
            return this;
        }

        @Nullable
        public NativeVastPlayerView buildView(@NonNull Context context, @NonNull VastModel vastModel,
                                              @NonNull VastPlayer vastPlayer, @NonNull EventTracker tracker) {
            final NativeVastPlayerView view =
                    new NativeVastPlayerView(context, vastModel, vastPlayer, tracker,
                            state == null ? defaultState : state);

            view.setId(R.id.avo_nativead_vast_player_view);
            view.setBackgroundColor(Color.TRANSPARENT);
            return view;
        }

        @NonNull
        public NativeVastPlayerViewBuilder asBuilder() {
            return this;
        }
    }

    public NativeVastPlayerView(@NonNull Context context, @NonNull VastModel vastModel,
                                @NonNull VastPlayer vastPlayer, @NonNull EventTracker tracker,
                                @NonNull PlaybackState state) {
        super(context, vastModel, vastPlayer, tracker);

        this.playbackState = state;

        // add Video
        videoSurface = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? new SurfaceView(context) : new TextureView(context);
        videoSurface.setId(R.id.avo_nativead_vast_surface_view);
        if (videoSurface instanceof SurfaceView) {
            vastPlayer.setSurfaceView((SurfaceView) videoSurface);
        } else {
            vastPlayer.setTextureView((TextureView) videoSurface);
        }

        videoContainer = new FrameLayout(context);
        // The container is later resized by onAdjustVideoSurfaceSize and stays centered.
        addView(videoContainer, new RelativeLayoutParams()
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .addRule(RelativeLayout.CENTER_IN_PARENT)
                .build());
        videoContainer.addView(videoSurface, new FrameLayoutParams()
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setGravity(Gravity.CENTER)
                .build());

        // loading spinner
        progressBar = new ProgressBar(context);
        progressBar.setId(R.id.avo_nativead_vast_progress_view);
        addView(progressBar, new RelativeLayoutParams()
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .addRule(RelativeLayout.CENTER_IN_PARENT)
                .build());

        // buttons
        buttonPanel = new ButtonPanelView.ButtonPanelBuilder()
                .setFullscreenListener(this)
                .setReplayListener(this)
                .setSoundListener(this)
                .build(context);
        buttonPanel.setId(R.id.avo_nativead_vast_button_panel_view);
        // The panel sits inside the video container, so it overlays the video and follows the
        // container's size.
        videoContainer.addView(buttonPanel, new FrameLayoutParams()
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setGravity(Gravity.BOTTOM)
                .build());

        // Hidden until the Playing state calls updateButtons.
        buttonPanel.setVisibility(View.INVISIBLE);
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    @Override
    @Nullable
    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        // Returns a new callbacks object on each call.
        return new LifecycleCallbacks();
    }

    private boolean isFullVolume() {
        // The comparison is exact, so only 1.0 counts as full. At 0.0 or a partial value such as
        // 0.5 the panel shows the button that asks for full volume.
        return vastPlayer.getVolume() == 1.0f;
    }

    private boolean isInFullscreen() {
        return ViewUtils.getActivity(getContext()) instanceof FullscreenActivity;
    }

    @Override
    public void proceed(@NonNull VastPlayerState.Loading state) {
        progressBar.setVisibility(View.VISIBLE);
        buttonPanel.hide();
        // Removing the tap listener keeps a surface tap from bringing up the panel while loading.
        videoSurface.setOnClickListener(null);
    }

    @Override
    public void proceed(@NonNull VastPlayerState.Prepared state) {
        // Position and volume are applied before the base class handles the Prepared state.
        vastPlayer.seekTo(playbackState.positionMillis);
        vastPlayer.setVolume(playbackState.volume);

        videoSurface.setOnClickListener(this);

        super.proceed(state);
    }

    @Override
    public void proceed(@NonNull VastPlayerState.Playing state) {
        super.proceed(state);

        progressBar.setVisibility(View.GONE);
        // updateButtons also shows the panel and starts its auto-hide.
        buttonPanel.updateButtons(isFullVolume(), isInFullscreen());

        if (listener != null) {
            listener.onPlayerStarted();
        }
    }

    @Override
    public void proceed(@NonNull VastPlayerState.Completed state) {
        super.proceed(state);
        // The replay panel stays up because showReplay stops the auto-hide.
        buttonPanel.showReplay(isFullVolume());
        if (listener != null) {
            listener.onPlayerCompleted();
        }
    }

    @Override
    public void proceed(@NonNull VastPlayerState.Error state) {
        super.proceed(state);
        if (listener != null) {
            listener.onPlayerError();
        }
    }

    @Override
    public int getBaseWidth() {
        // Inline, the size comes from the surface itself. In fullscreen the base class decides.
        return isInFullscreen() ? super.getBaseWidth() : videoSurface.getWidth();
    }

    @Override
    public int getBaseHeight() {
        return isInFullscreen() ? super.getBaseHeight() : videoSurface.getHeight();
    }

    @Override
    public void onAdjustVideoSurfaceSize(int width, int height) {
        // Resizing the container moves the surface and the button panel together, since both fill
        // it.
        videoContainer.setLayoutParams(new RelativeLayoutParams()
                .setHeight(height)
                .setWidth(width)
                .addRule(RelativeLayout.CENTER_IN_PARENT)
                .build());
    }

    // ButtonPanelView.SoundListener

    @Override
    public void onSoundOnClicked() {
        vastPlayer.setVolume(1.0f);
        // Reads the volume back from the player instead of assuming the value just set.
        buttonPanel.updateSoundButtons(isFullVolume());
    }

    @Override
    public void onSoundOffClicked() {
        vastPlayer.setVolume(0.0f);
        buttonPanel.updateSoundButtons(isFullVolume());
    }

    // ButtonPanelView.FullscreenListener

    @Override
    public void onFullscreenOnClicked() {
        final VastModel vastModel = getVastModel();
        // Fullscreen needs both a model and a host activity. Without either, the tap does nothing.
        if (vastModel == null) {
            return;
        }
        final Activity activity = ViewUtils.getActivity(getContext());
        if (activity == null) {
            return;
        }
        // The model goes into the holder before launch because FullscreenActivity reads it from
        // there in onCreate.
        VastSessionHolder.getInstance().setSavedModel(
                new VastSessionHolder.SavedModel.SavedModelFactory()
                        .create(vastModel));
        // Passing this view as the event listener routes the fullscreen player's events to this
        // view's own Listener.
        FullscreenActivity.start(activity, vastPlayer.getCurrentPosition(), vastPlayer.getVolume(), this);
    }

    @Override
    public void onFullscreenOffClicked() {
        // Only the fullscreen instance reacts. Finishing its activity pauses it, which saves
        // playback for the inline view to pick up on resume.
        if (!isInFullscreen()) {
            return;
        }
        final Activity activity = ViewUtils.getActivity(getContext());
        if (activity == null) {
            return;
        }
        activity.finish();
    }

    // ButtonPanelView.ReplayListener

    @Override
    public void onReplayClicked() {
        // Replay is handed to the player. The panel's replay button stays until the next
        // updateButtons call hides it.
        vastPlayer.replay();
    }

    // View.OnClickListener

    @Override
    public void onClick(View v) {
        // A tap on the video surface brings the panel back and restarts its auto-hide.
        buttonPanel.show();
    }

    // VastEventListener

    @Override
    public void onClick() {
        // Distinct from onClick(View): this one comes from the fullscreen player through
        // FullscreenActivity's callback.
        if (listener != null) {
            listener.onPlayerClicked();
        }
    }

    // VastEventListener

    @Override
    public void onCompleted() {
        if (listener != null) {
            listener.onPlayerCompleted();
        }
    }

    // VastEventListener

    @Override
    public void onStarted() {
        // Fullscreen starts are reported here, while inline starts come from the Playing state.
        if (listener != null) {
            listener.onPlayerStarted();
        }
    }

    // VastEventListener

    @Override
    public void onError() {
        if (listener != null) {
            listener.onPlayerError();
        }
    }
}
