/*
 * Adapts android.media.MediaPlayer to the VideoPlayer interface, passing each call through to the
 * wrapped player. It keeps two pieces of state of its own: the last volume set, and the listener,
 * which setListener also wraps in a MediaPlayerListener and registers for size, completion, error
 * and prepared callbacks. setDataSource reports an IOException through that listener, so
 * setListener must be called first or the failure is dropped.
 */
package com.belbelix.sdk.vast.player.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;

import com.belbelix.sdk.vast.player.PlaybackException;
import com.belbelix.sdk.vast.player.VideoPlayer;

import java.io.IOException;

/**
 * A {@link MediaPlayer} wrapper class that implements the {@link com.belbelix.sdk.vast.player.VideoPlayer} interface.
 */
public final class MediaPlayerWrapper implements VideoPlayer {

    @NonNull
    public final MediaPlayer mediaPlayer;
    @NonNull
    public final Context context;
    @Nullable
    public VideoPlayerListener listener;
    /**
     * Starts at full volume, 1.0. getVolume returns this stored value rather than reading from the
     * player, so volume changes made directly on mediaPlayer are not reflected.
     */
    public float volume = 1.0f;

    /**
     * Default constructor for this implementation.
     *
     * @param context     the Context in which this player is running.
     * @param mediaPlayer the {@link MediaPlayer} instance.
     */
    public MediaPlayerWrapper(
            @NonNull final Context context,
            @NonNull final MediaPlayer mediaPlayer) {
        this.context = context;
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public void setVolume(final float volume) {
        this.volume = volume;
        // The same value is applied to the left and right channels.
        mediaPlayer.setVolume(volume, volume);
    }

    @Override
    public void seekTo(final long millis) {
        // MediaPlayer takes an int, so millis must fit in an int to seek correctly.
        mediaPlayer.seekTo((int) millis);
    }

    @Override
    public void setDataSource(@NonNull final Uri uri) {
        try {
            mediaPlayer.setDataSource(context, uri);
        } catch (final IOException ioe) {
            if (listener != null) {
                // The error is reported as code -1003, which MediaErrorType maps to 0.
                listener.onError(new PlaybackException(new MediaErrorType(-1003)));
            }
        }
    }

    @Override
    public void setSurface(@Nullable final Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setListener(@NonNull final VideoPlayerListener listener) {
        this.listener = listener;
        // One adapter instance serves all four registrations, and calling setListener again
        // replaces each one.
        final MediaPlayerListener mpListener = new MediaPlayerListener(listener);

        mediaPlayer.setOnVideoSizeChangedListener(mpListener);
        mediaPlayer.setOnCompletionListener(mpListener);
        mediaPlayer.setOnErrorListener(mpListener);
        mediaPlayer.setOnPreparedListener(mpListener);
    }

    @Override
    public void prepareAsync() {
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void release() {
        // The callbacks are cleared only after the player is released.
        mediaPlayer.release();
        mediaPlayer.setOnVideoSizeChangedListener(null);
        mediaPlayer.setOnCompletionListener(null);
        mediaPlayer.setOnErrorListener(null);
        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer.setOnSeekCompleteListener(null);
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
    }

    @Override
    public long getCurrentPosition() {
        // Both this value and the duration come from MediaPlayer as int milliseconds, widened to
        // long.
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }
}
