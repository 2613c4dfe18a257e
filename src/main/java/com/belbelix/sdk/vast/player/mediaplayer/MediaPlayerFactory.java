package com.belbelix.sdk.vast.player.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;

import com.belbelix.sdk.vast.player.VideoPlayer;

public final class MediaPlayerFactory {

    /**
     * Creates a new {@link MediaPlayer} instance.
     *
     * @return a new {@link VideoPlayer} instance.
     */
    public static @NonNull
    VideoPlayer createPlayer(@NonNull final Context context) {
        // Each call creates a fresh MediaPlayer. The caller owns it and must call release on the
        // returned player.
        final MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setScreenOnWhilePlaying(true);
        return new MediaPlayerWrapper(context, mediaPlayer);
    }
}
