/*
 * Builds VideoPlayer instances, preferring the ExoPlayer-backed one from ExoPlayerBuilder and
 * falling back to MediaPlayerFactory when that returns null. newPlayer wraps the result in
 * DelegatingPlayer, which forwards each call unchanged except setListener, where the listener is
 * wrapped so every callback is posted to the main looper. Callers therefore receive
 * VideoPlayerListener events on the main thread whichever engine is used and whatever thread it
 * reports from.
 */
package com.belbelix.sdk.vast.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;

import com.belbelix.sdk.vast.player.exoplayer.ExoPlayerBuilder;
import com.belbelix.sdk.vast.player.mediaplayer.MediaPlayerFactory;
import com.belbelix.sdk.vast.util.VASTLog;

/**
 * Factory for building player instances.
 */
public class PlayerFactory {

    /**
     * Application context
     */
    @NonNull
    public final Context context;

    /**
     * Constructor.
     *
     * @param context Application context
     */
    public PlayerFactory(@NonNull Context context) {
        // Stores the application context rather than the argument, so a long-lived factory does
        // not hold on to an Activity or other short-lived context passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * Creates a new instance of a player.
     *
     * @param context given context
     * @return a new player instance
     */
    @NonNull
    public static VideoPlayer createPlayer(@NonNull Context context) {
        // A null result means the ExoPlayer-based engine cannot be used here, and it is the only
        // signal that triggers the fallback below.
        VideoPlayer player = ExoPlayerBuilder.createVideoPlayer(context);
        if (player != null) {
            VASTLog.d("Proceeding with [ExoPlayer]");
            return player;
        }

        VASTLog.d("[ExoPlayer] is not available. Proceeding with [MediaPlayer]");
        return MediaPlayerFactory.createPlayer(context);
    }

    /**
     * Creates a new instance of a player.
     *
     * @return a new player instance
     */
    @NonNull
    public VideoPlayer newPlayer() {
        // Only this path adds main-thread dispatch; the static createPlayer returns the bare
        // engine, whose listener calls arrive on whatever thread that engine uses.
        return new DelegatingPlayer(createPlayer(context));
    }

    // We pass a decorator of VideoPlayerListener to the player
    // implementation in order to dispatch messages on the ui-thread.
    private static class DelegatingPlayer implements VideoPlayer {

        @NonNull
        public final VideoPlayer delegate;

        private DelegatingPlayer(@NonNull VideoPlayer delegate) {
            this.delegate = delegate;
        }

        @Override
        public float getVolume() {
           return delegate.getVolume();
        }

        @Override
        public void setVolume(@FloatRange(from = 0.0, to = 1.0) float volume) {
            delegate.setVolume(volume);
        }

        @Override
        public void seekTo(long positionMillis) {
            delegate.seekTo(positionMillis);
        }

        @Override
        public void setDataSource(@NonNull Uri uri) {
            delegate.setDataSource(uri);
        }

        @Override
        public void setSurface(@Nullable Surface surface) {
            delegate.setSurface(surface);
        }

        @Override
        public void setListener(@NonNull VideoPlayerListener listener) {
            // The delegate never sees the caller's listener, only a wrapper bound to a fresh
            // main-looper Handler, so each setListener call builds a new wrapper and Handler.
            delegate.setListener(new MainThreadListener(listener, new Handler(Looper.getMainLooper())));
        }

        @Override
        public void prepareAsync() {
            delegate.prepareAsync();
        }

        @Override
        public void start() {
            delegate.start();
        }

        @Override
        public void pause() {
            delegate.pause();
        }

        @Override
        public void release() {
            delegate.release();
        }

        @Override
        public void reset() {
            delegate.reset();
        }

        @Override
        public long getCurrentPosition() {
            return delegate.getCurrentPosition();
        }

        @Override
        public long getDuration() {
            return delegate.getDuration();
        }

        /**
         * Turns each callback into a Handler post, so the listener runs later on the main thread,
         * after the reporting call has already returned, and in the order the callbacks were
         * posted.
         */
        private static class MainThreadListener implements VideoPlayerListener {

            @NonNull
            public final VideoPlayerListener    listener;
            @NonNull
            public final Handler                handler;

            private MainThreadListener(@NonNull VideoPlayerListener listener, @NonNull Handler handler) {
                this.listener = listener;
                this.handler = handler;
            }

            @Override
            public void onError(@NonNull final com.belbelix.sdk.vast.player.PlaybackException exception) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(exception);
                    }});
            }

            @Override
            public void onPlaybackCompleted() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPlaybackCompleted();
                    }});
            }

            @Override
            public void onVideoPrepared() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onVideoPrepared();
                    }});
            }

            @Override
            public void onVideoSizeChanged(final int width, final int height) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // width and height are final captures, so the posted task reports the size
                        // as it was when the engine called back, even if another change follows
                        // before it runs.
                        listener.onVideoSizeChanged(width, height);
                    }});
            }
        }
    }
}
