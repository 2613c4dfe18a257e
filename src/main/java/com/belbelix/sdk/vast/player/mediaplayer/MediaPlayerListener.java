/*
 * Bridges four MediaPlayer callback interfaces onto one VideoPlayerListener, so a single instance
 * can be registered for all of them. MediaPlayerWrapper.setListener creates one of these and
 * installs it.
 */
package com.belbelix.sdk.vast.player.mediaplayer;

import android.media.MediaPlayer;
import android.support.annotation.NonNull;

import com.belbelix.sdk.vast.player.PlaybackException;
import com.belbelix.sdk.vast.player.VideoPlayer;
import com.belbelix.sdk.vast.util.VASTLog;

public class MediaPlayerListener implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener {

    @NonNull
    public final VideoPlayer.VideoPlayerListener listener;

    public MediaPlayerListener(@NonNull VideoPlayer.VideoPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCompletion(@NonNull final MediaPlayer mp) {
        listener.onPlaybackCompleted();
    }

    @Override
    public boolean onError(@NonNull final MediaPlayer mp,
                           final int what,
                           final int extra) {

        VASTLog.e("MediaPlayer error, what = [" + what + "], extra = [" + extra + "]");
        // Only extra becomes the error code, and what is logged but not passed on. For example, an
        // extra of MEDIA_ERROR_TIMED_OUT reaches the listener as code 2, and an extra of 0 reaches
        // it as 4.
        listener.onError(new PlaybackException(new MediaErrorType(extra)));
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion for it.
        return true;
    }

    @Override
    public void onPrepared(@NonNull final MediaPlayer mp) {
        listener.onVideoPrepared();
    }

    @Override
    public void onVideoSizeChanged(@NonNull final MediaPlayer mp, final int width, final int height) {
        listener.onVideoSizeChanged(width, height);
    }
}
