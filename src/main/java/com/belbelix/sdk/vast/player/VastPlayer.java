package com.belbelix.sdk.vast.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.belbelix.sdk.vast.util.VASTLog;

/**
 * Wraps a VideoPlayer with its own state machine: PlayerStates decides which commands each state
 * accepts, and every state change is pushed to stateListener.
 */
public class VastPlayer implements VideoPlayer.VideoPlayerListener {

    @NonNull
    public final PlayerFactory          playerFactory;
    @NonNull
    public final TinyScheduler          scheduler;
    @NonNull
    public final PlayerStates           stateChecker;

    @NonNull
    public final SurfaceCallback        surfaceCallback = new SurfaceCallback();

    @Nullable
    @VisibleForTesting
    public VideoPlayer                  player;
    @Nullable
    @VisibleForTesting
    public Surface                      surface;
    @Nullable
    @VisibleForTesting
    public Uri                          uri;

    @Nullable
    public StateListener                stateListener;
    @Nullable
    public VideoSizeListener            videoSizeListener;

    /**
     * Set by start() when the state allows starting but the uri or surface is missing.
     * startOrPrepare() consumes it once both are present.
     */
    public boolean                      pendingStart;
    /**
     * Begins as Idle, which is never reported to the StateListener.
     */
    @NonNull
    public VastPlayerState              state = new VastPlayerState.Idle();

    public VastPlayer(@NonNull PlayerFactory playerFactory,
                      @NonNull TinyScheduler scheduler,
                      @NonNull PlayerStates stateChecker) {
        this.playerFactory = playerFactory;
        this.scheduler = scheduler;
        this.stateChecker = stateChecker;
    }

    @NonNull
    public static VastPlayer buildDefault(@NonNull Context context) {
        PlayerFactory playerFactory = new PlayerFactory(context);
        // Main-looper handler, so progress ticks run on the UI thread like the player callbacks.
        Handler handler = new Handler(Looper.getMainLooper());

        // Default scheduler: progress is reported once per second.
        return new VastPlayer(playerFactory, new TinyScheduler(handler), new PlayerStates());
    }

    // Implementation
    //
    private void setState(@NonNull VastPlayerState state) {
        // save current state
        this.state = state;

        // notify
        if (stateListener == null) {
            // With no listener the state is still stored. Setting a listener later does not replay
            // the current state.
            return;
        }
        this.state.accept(stateListener);
    }

    private void setSurface(@Nullable Surface surface) {
        // The old surface is released only when it is replaced by a different one. Passing the
        // same surface again keeps it alive; passing null releases the current one.
        if (this.surface != null && this.surface != surface) {
            // Release the previous surface when it gets replaced.
            this.surface.release();
        }

        this.surface = surface;
        // This may create the player, so the first surface to arrive instantiates it.
        if (surface != null || player != null) {
            getPlayer().setSurface(surface);
        }
    }

    /**
     * Should be invoked whenever a data source is ready.
     */
    private void startOrPrepare() {
        // The flag is cleared before start(), so a start() that still lacks the uri or surface
        // sets it again.
        if (pendingStart) {
            pendingStart = false;
            start();
        } else {
            prepare();
        }
    }

    @VisibleForTesting
    public void prepare() {
        // Can only prepare while loading
        if (!stateChecker.canPrepare(state)) {
            // Only Loading passes, so each setUri() leads to at most one prepare. Later surface
            // callbacks in other states do not prepare again.
            return;
        }

        // Note: The Surface can be destroyed at any time while further make it unavailable to MediaPlayer.
        // So we're protecting this code block from stupid crashes preparing a released/invalid Surface.
        if (uri == null || surface == null) {
            // Both the uri and the surface are required; whichever arrives last triggers prepare
            // through startOrPrepare().
            return;
        }

        VideoPlayer player = getPlayer();
        // The reset lets a player that already had a source accept a new one.
        player.reset();

        player.setDataSource(uri);
        // Completion comes back through onVideoPrepared (state becomes Prepared) or onError.
        player.prepareAsync();
    }

    // Delegation
    //
    @NonNull
    @VisibleForTesting
    public VideoPlayer getPlayer() {
        if (player == null) {
            // The player is created lazily and gets this listener once. After release() the field
            // is null, so the next call builds a fresh player.
            player = playerFactory.newPlayer();
            player.setListener(this);
        }
        return player;
    }

    @IntRange(from = 0L)
    public long getCurrentPosition() {
        // Returns 0 in Error, End, or with a null state.
        return stateChecker.isPositionReadable(state) ? getPlayer().getCurrentPosition() : 0L;
    }

    @IntRange(from = -1L)
    public long getDuration() {
        // Returns -1 until Prepared, and in Error and End.
        return stateChecker.isDurationReadable(state) ? getPlayer().getDuration() : -1L;
    }

    @FloatRange(from = 0F, to = 1F)
    public float getVolume() {
        // This is not gated by state, and it creates the player if none exists.
        return getPlayer().getVolume();
    }

    public boolean isPaused() {
        return PlayerStates.isPaused(state);
    }

    // Delegation back
    //
    // Maps a player error code to a VAST error code
    private int mapErrorCode(int code) {
        // Player codes 0, 1 and 2 map to 401, 405 and 402; any other code maps to 900.
        switch (code) {
            case 0:
                return 401;
            case 1:
                return 405;
            case 2:
                return 402;
            default:
                return 900;
        }
    }

    @Override
    public void onError(@NonNull PlaybackException exception) {
        // Ticks stop before the Error state is published, so no progress is reported after a
        // failure.
        scheduler.stop();

        int errorCode = mapErrorCode(exception.getErrorCode());
        setState(new VastPlayerState.Error(errorCode));
    }

    @Override
    public void onPlaybackCompleted() {
        // Ticks stop before Completed is published.
        scheduler.stop();
        setState(new VastPlayerState.Completed());
    }

    @Override
    public void onVideoPrepared() {
        setState(new VastPlayerState.Prepared());
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (videoSizeListener != null) {
            videoSizeListener.onVideoSizeChanged(width, height);
        }
    }

    /**
     * Pauses the player.
     */
    @UiThread
    public void pause() {
        // Paused and Completed also pass, so a repeated pause re-sends Paused.
        if (!stateChecker.isPausable(state)) {
            return;
        }
        scheduler.stop();
        getPlayer().pause();
        setState(new VastPlayerState.Paused());
    }

    /**
     * Releases the player.
     */
    @UiThread
    public void release() {
        // The listeners are cleared before End is set, and End's accept is a no-op anyway, so End
        // is never delivered.
        if (player != null) {
            player.release();
            player = null;
        }
        // This also detaches the progress listener; setProgressChangeListener must be called again
        // to get ticks.
        scheduler.destroy();

        stateListener = null;
        videoSizeListener = null;

        setState(new VastPlayerState.End());
    }

    /**
     * Replays the player.
     * A convenient method that does the job of:
     * -> seekTo(0L)
     * -> start()
     */
    @UiThread
    public void replay() {
        // seekTo is ignored unless the state is Prepared, Playing, Paused or Completed; start()
        // then restarts the ticks.
        seekTo(0L);
        start();
    }

    /**
     * Requests for a seek.
     *
     * @param millis the time to jump in milliseconds
     */
    @UiThread
    public void seekTo(@IntRange(from = 0L) long millis) {
        if (!stateChecker.isSeekable(state)) {
            return;
        }
        getPlayer().seekTo(millis);
    }

    /**
     * Sets a {@link ProgressListener}.
     *
     * @param listener the listener
     */
    @UiThread
    public void setProgressChangeListener(@Nullable final ProgressListener listener) {
        // This replaces any previous progress listener. A null listener still installs a wrapper
        // that does nothing on each tick.
        scheduler.setListener(new TinyScheduler.Listener() {
            @Override
            public void onTick() {
                if (listener == null) {
                    return;
                }
                // Reports 0 and -1 whenever position or duration are not readable in the current
                // state.
                listener.onVideoProgressChanged(getCurrentPosition(), getDuration());
            }
        });
    }

    /**
     * Sets a {@link StateListener}.
     *
     * @param listener the listener
     */
    @UiThread
    public void setStateChangeListener(@Nullable StateListener listener) {
        stateListener = listener;
    }

    /**
     * Sets a {@link SurfaceView} as player target.
     *
     * @param surfaceView the target
     */
    @UiThread
    public void setSurfaceView(@NonNull SurfaceView surfaceView) {
        // This only registers the callback; the surface is set when surfaceCreated is called.
        surfaceView.getHolder().addCallback(surfaceCallback);
    }

    /**
     * Sets a {@link TextureView} as player target.
     *
     * @param textureView the target
     */
    @UiThread
    public void setTextureView(@NonNull TextureView textureView) {
        textureView.setSurfaceTextureListener(surfaceCallback);
    }

    /**
     * Sets the video source URI.
     *
     * @param uri the video URI
     */
    @UiThread
    public void setUri(@Nullable Uri uri) {
        // A null uri moves to Error(401) and keeps any previous uri.
        if (uri == null) {
            VASTLog.e("VAST video URI is null");
            setState(new VastPlayerState.Error(401));
            return;
        }

        // Loading must be set before startOrPrepare(), because prepare() accepts only Loading.
        this.uri = uri;

        // Notify
        setState(new VastPlayerState.Loading());

        // Start!
        startOrPrepare();
    }

    /**
     * Sets a {@link VideoSizeListener}.
     *
     * @param listener the listener
     */
    @UiThread
    public void setVideoSizeChangeListener(@Nullable VideoSizeListener listener) {
        this.videoSizeListener = listener;
    }

    /**
     * Sets the volume of the player. The valid range is from 0.0 to 1.0, both inclusive.
     *
     * @param volume the volume in the range of 0.0 and 1.0
     */
    @UiThread
    public void setVolume(@FloatRange(from = 0F, to = 1F) float volume) {
        if (!stateChecker.isVolumeAdjustable(state)) {
            return;
        }
        getPlayer().setVolume(volume);
    }

    /**
     * Starts playback.
     */
    @UiThread
    public void start() {
        // Can't start because I missed the train
        if (!stateChecker.isStartable(state)) {
            // In Idle, Loading, Error and End the call is dropped, not queued through
            // pendingStart.
            return;
        }

        // Mark this so that startOrPrepare() when added later
        // the data-source will call start() instead of prepare
        if (uri == null || surface == null) {
            // Playback resumes through startOrPrepare() once the missing uri or surface arrives.
            pendingStart = true;
            return;
        }

        scheduler.start();
        getPlayer().start();

        // isPaused() is read before the state changes, so resuming is true only when coming from
        // Paused.
        setState(new VastPlayerState.Playing(isPaused()));
    }

    /**
     * One handler serves both SurfaceView and TextureView targets.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback,
            TextureView.SurfaceTextureListener {

        @Override
        public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
            // no-op
        }

        @Override
        public void surfaceCreated(@NonNull SurfaceHolder holder) {
            setSurface(holder.getSurface());

            startOrPrepare();
        }

        @Override
        public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
            // setSurface(null) releases the current Surface and detaches it from the player.
            setSurface(null);
        }

        @Override
        public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
            // The new Surface wrapper is released by setSurface on replacement or when the texture
            // is destroyed.
            setSurface(new Surface(surface));

            startOrPrepare();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
            // The Surface wrapper is released here before the TextureView frees the underlying
            // texture.
            setSurface(null);

            // Let the TextureView release the surface texture
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
            // no-op
        }

        @Override
        public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
            // no-op
        }
    }

    /**
     * Notified on playback progress changes.
     */
    public interface ProgressListener {

        /**
         * The player has progress to report.
         *
         * @param currentPosition the current position in milliseconds
         * @param duration the total duration of the source data in milliseconds
         */
        void onVideoProgressChanged(long currentPosition, long duration);
    }

    /**
     * Notified on size changes.
     */
    public interface VideoSizeListener {

        /**
         * Like it says, size changed.
         *
         * @param width the new width
         * @param height the new height
         */
        void onVideoSizeChanged(int width, int height);
    }

    /**
     * Notified on state changes.
     */
    public interface StateListener {

        /**
         * There are no overloads for Idle and End; their accept() does nothing.
         */
        void proceed(@NonNull VastPlayerState.Error state);
        void proceed(@NonNull VastPlayerState.Loading state);
        void proceed(@NonNull VastPlayerState.Prepared state);
        void proceed(@NonNull VastPlayerState.Playing state);
        void proceed(@NonNull VastPlayerState.Paused state);
        void proceed(@NonNull VastPlayerState.Completed state);
    }
}
