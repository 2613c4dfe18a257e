/*
 * Adapts ExoPlayer player events, already unpacked by EventListenerInvocationHandler, to the SDK's
 * VideoPlayerListener. Only three events reach that listener: the first ready state becomes
 * onVideoPrepared, the ended state becomes onPlaybackCompleted, and player errors become onError
 * with a PlaybackException. Everything else is only logged. The videoPreparePending flag is the
 * only mutable state, and it makes the prepare callback fire once per listener instance.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.player.PlaybackException;
import com.belbelix.sdk.vast.player.VideoPlayer;
import com.belbelix.sdk.vast.util.VASTLog;

public final class ExoPlayerEventListener implements ReflectivePlayer.PlayerEventListener {

    private static final String LOG_TAG = "ExoPlayer";

    @NonNull
    public final VideoPlayer.VideoPlayerListener listener;
    /**
     * Starts true and is cleared at the first ready state. ExoVideoPlayer makes a new
     * ExoPlayerEventListener on every setListener call, so each one reports preparation once.
     */
    public boolean videoPreparePending = Boolean.TRUE;

    public ExoPlayerEventListener(@NonNull VideoPlayer.VideoPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTimelineChanged(@NonNull Object timeline, @Nullable Object manifest) {
        VASTLog.d(LOG_TAG, "[onTimelineChanged] callback was called");
    }

    @Override
    public void onTracksChanged(@NonNull Object trackGroups, @NonNull Object trackSelections) {
        VASTLog.d(LOG_TAG, "[onTracksChanged] callback was called");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        VASTLog.d(LOG_TAG, "[onLoadingChanged] callback was called. Loading is " + (isLoading ? "started" : "stopped"));
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // ExoPlayer states: 1 idle, 2 buffering, 3 ready, 4 ended
        switch (playbackState) {
            case 1:
                logPlayerState("STATE_IDLE");
                break;
            case 2:
                logPlayerState("STATE_BUFFERING");
                break;
            case 3:
                // Ready can repeat after buffering. For example, states 2, 3, 2, 3 call
                // onVideoPrepared only on the first 3, because the flag is false from then on.
                if (videoPreparePending) {
                    listener.onVideoPrepared();
                    videoPreparePending = false;
                }
                logPlayerState("STATE_READY");
                break;
            case 4:
                // No flag guards this, so every transition into state 4 calls onPlaybackCompleted
                // again.
                listener.onPlaybackCompleted();
                logPlayerState("STATE_ENDED");
                break;
            default:
                VASTLog.d(LOG_TAG, "[onPlayerStateChanged] was called with unknown state [" + playbackState + "]");
        }
    }

    @Override
    public void onPlayerError(@NonNull PlaybackExceptionWrapper exception) {
        VASTLog.d(LOG_TAG, "[onPlayerError] callback was called");
        // Passes on the wrapper built by EventListenerInvocationHandler, not the raw ExoPlayer
        // exception.
        listener.onError(new PlaybackException(exception));
    }

    @Override
    public void onPositionDiscontinuity() {
        VASTLog.d(LOG_TAG, "[onPositionDiscontinuity] callback was called");
    }

    @Override
    public void onPlaybackParametersChanged(@NonNull Object playbackParameters) {
        VASTLog.d(LOG_TAG, "[onPlaybackParametersChanged] callback was called");
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        VASTLog.d(LOG_TAG, "[onRepeatModeChanged] callback was called");
    }

    /**
     * Shared by the state cases so every state log line has the same format.
     */
    public static void logPlayerState(@NonNull String state) {
        VASTLog.d(LOG_TAG, "[onPlayerStateChanged] was called. New state is " + state);
    }
}
