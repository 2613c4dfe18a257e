/*
 * Adapts ExoPlayer video callbacks, received through ReflectivePlayer.VideoEventListener, to the
 * player-neutral VideoPlayerListener. Only size changes are forwarded, with rotation and pixel
 * aspect ratio dropped, while the other two callbacks are only logged.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;

import com.belbelix.sdk.vast.player.VideoPlayer;
import com.belbelix.sdk.vast.util.VASTLog;

/**
 * Decorates {@link com.google.android.exoplayer2.video.VideoListener} and
 * proxies the size changes to 'vanilla' {@link com.belbelix.sdk.vast.player.VideoPlayer.VideoPlayerListener}.
 */
public class ExoPlayerVideoListener implements ReflectivePlayer.VideoEventListener {

    /**
     * Set once in the constructor and receives every forwarded size change.
     */
    @NonNull
    public final VideoPlayer.VideoPlayerListener listener;

    public ExoPlayerVideoListener(@NonNull VideoPlayer.VideoPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int rotation, float pixelWidthHeightRatio) {
        final String tag = "ExoPlayer";
        VASTLog.d(tag, "[VideoListener#onVideoSizeChanged] callback was called");
        listener.onVideoSizeChanged(width, height);
    }

    @Override
    public void onVideoTracksDisabled() {
        // Nothing reaches the listener here, so callers get no event when video tracks are
        // disabled.
        final String tag = "ExoPlayer";
        VASTLog.d(tag, "[VideoListener#onVideoTracksDisabled] callback was called");
        // remain still
    }

    @Override
    public void onRenderedFirstFrame() {
        final String tag = "ExoPlayer";
        // The first rendered frame is not forwarded either; callers learn of readiness by other
        // means.
        VASTLog.d(tag, "[VideoListener#onRenderedFirstFrame] callback was called");
        // remain still
    }
}
