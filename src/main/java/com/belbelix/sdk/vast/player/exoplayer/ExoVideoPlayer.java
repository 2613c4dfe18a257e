/*
 * Implements the SDK VideoPlayer on top of ReflectivePlayer, forwarding playback controls and
 * using a MediaSourceFactory to turn a URI into a media source provider. setDataSource must come
 * before prepareAsync. The provider is kept in the mediaSource field and only turned into an
 * ExoPlayer MediaSource when prepare runs.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;

import com.belbelix.sdk.vast.player.VideoPlayer;

public final class ExoVideoPlayer implements VideoPlayer {

    @NonNull
    public final ReflectivePlayer player;
    @NonNull
    public final MediaSourceFactory mediaSourceFactory;
    /**
     * Null until setDataSource is called, and replaced on each call. A new ExtractorMediaSource is
     * built from it every time prepareAsync runs.
     */
    @Nullable
    public Factories.MediaSourceProvider mediaSource;

    public ExoVideoPlayer(@NonNull ReflectivePlayer player, @NonNull MediaSourceFactory mediaSourceFactory) {
        this.player = player;
        this.mediaSourceFactory = mediaSourceFactory;
    }

    @Override
    public float getVolume() {
        return player.getVolume();
    }

    @Override
    public void setVolume(float volume) {
        player.setVolume(volume);
    }

    @Override
    public void seekTo(long timeMillis) {
        player.seekTo(timeMillis);
    }

    @Override
    public void setDataSource(@NonNull Uri uri) {
        mediaSource = mediaSourceFactory.createMediaSource(uri);
    }

    @Override
    public void setSurface(@Nullable Surface surface) {
        player.setVideoSurface(surface);
    }

    @Override
    public void setListener(@NonNull VideoPlayerListener listener) {
        // Each call wraps the listener afresh, so the once-only prepare flag in
        // ExoPlayerEventListener starts over with the new wrapper.
        player.addListener(new ExoPlayerEventListener(listener));
        player.setVideoListener(new ExoPlayerVideoListener(listener));
    }

    @Override
    public void prepareAsync() {
        if (mediaSource == null) {
            throw new IllegalStateException("MediaSource is not initialized. You need to call setVideoUri method first");
        }
        // The provider is instantiated inside ReflectivePlayer.prepare, so a missing ExoPlayer
        // class shows up here as IllegalStateException.
        player.prepare(mediaSource);
    }

    @Override
    public void start() {
        // Playback starts once ExoPlayer reaches the ready state. pause clears the same flag.
        player.setPlayWhenReady(Boolean.TRUE);
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void reset() {

    }

    @Override
    public void release() {
        player.release();
        player.addListener(null);
        player.setVideoListener(null);
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    /**
     * Implemented by ExoPlayerBuilder. Implementations must return non-null and signal failure by
     * throwing.
     */
    interface MediaSourceFactory {
        @NonNull
        Factories.MediaSourceProvider createMediaSource(@NonNull Uri uri);
    }
}
