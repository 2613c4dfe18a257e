/*
 * Common contract of the playback engines that ExoPlayerBuilder and MediaPlayerFactory build;
 * VastPlayer drives it through reset, setDataSource and prepareAsync, then start once prepared.
 */
package com.belbelix.sdk.vast.player;

import android.net.Uri;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;

public interface VideoPlayer {

    @FloatRange(from = 0F, to = 1F)
    float getVolume();

    void setVolume(@FloatRange(from = 0F, to = 1F) float volume);

    void seekTo(long positionMillis);

    void setDataSource(@NonNull Uri uri);

    void setSurface(@Nullable Surface surface);

    void setListener(@NonNull VideoPlayerListener listener);

    void prepareAsync();

    void start();

    void pause();

    void release();

    void reset();

    long getCurrentPosition();

    long getDuration();

    /**
     * Engine callbacks; the completion of prepareAsync arrives as onVideoPrepared, and through
     * PlayerFactory.newPlayer all four are delivered on the main thread.
     */
    interface VideoPlayerListener {

        void onError(@NonNull com.belbelix.sdk.vast.player.PlaybackException exception);

        void onPlaybackCompleted();

        void onVideoPrepared();

        void onVideoSizeChanged(int width, int height);
    }
}
