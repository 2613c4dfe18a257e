/*
 * Answers which VastPlayer operations are allowed in a given state: static helpers test the
 * concrete VastPlayerState class with instanceof, and instance methods combine them per operation.
 * A null state fails every check, and Error and End appear in no group, so every guarded call is
 * ignored in those states.
 */
package com.belbelix.sdk.vast.player;

import android.support.annotation.Nullable;

/**
 * Collection of rules/methods/checks on states.
 */
public class PlayerStates {

    public static boolean isPaused(@Nullable VastPlayerState state) {
        return state instanceof VastPlayerState.Paused;
    }

    public static boolean isIdle(@Nullable VastPlayerState state) {
        return state instanceof VastPlayerState.Idle;
    }

    public static boolean isLoading(@Nullable VastPlayerState state) {
        return state instanceof VastPlayerState.Loading;
    }

    public static boolean isPrepared(@Nullable VastPlayerState state) {
        return state instanceof VastPlayerState.Prepared;
    }

    public static boolean isPlaying(@Nullable VastPlayerState state) {
        return state instanceof VastPlayerState.Playing;
    }

    public static boolean isCompleted(@Nullable VastPlayerState state) {
        return state instanceof VastPlayerState.Completed;
    }

    /**
     * Accepts every state except Error and End; isPositionReadable below uses the same set.
     */
    public boolean isVolumeAdjustable(@Nullable VastPlayerState state) {
        return  isIdle(state)     ||
                isLoading(state)  ||
                isPrepared(state) ||
                isPlaying(state)  ||
                isPaused(state)   ||
                isCompleted(state);
    }

    public boolean isPositionReadable(@Nullable VastPlayerState state) {
        return  isIdle(state)     ||
                isLoading(state)  ||
                isPrepared(state) ||
                isPlaying(state)  ||
                isPaused(state)   ||
                isCompleted(state);
    }

    /**
     * Before Prepared the engine has nothing loaded, so VastPlayer answers -1 for duration instead
     * of asking it.
     */
    public boolean isDurationReadable(@Nullable VastPlayerState state) {
        return  isPrepared(state) ||
                isPlaying(state)  ||
                isPaused(state)   ||
                isCompleted(state);
    }

    public boolean isSeekable(@Nullable VastPlayerState state) {
        return  isPrepared(state) ||
                isPlaying(state)  ||
                isPaused(state)   ||
                isCompleted(state);
    }

    /**
     * Completed counts as startable, which lets VastPlayer.replay seek to 0 and start again after
     * playback ends.
     */
    public boolean isStartable(@Nullable VastPlayerState state) {
        return  isPrepared(state) ||
                isPlaying(state)  ||
                isPaused(state)   ||
                isCompleted(state);
    }

    /**
     * Prepared is excluded, so a pause before the first start is ignored.
     */
    public boolean isPausable(@Nullable VastPlayerState state) {
        return  isPlaying(state)   ||
                isPaused(state)    ||
                isCompleted(state);
    }

    /**
     * Only Loading allows prepare, so once onVideoPrepared moves to Prepared, later surface
     * callbacks cannot reset and prepare the engine again.
     */
    public boolean canPrepare(@Nullable VastPlayerState state) {
        return  isLoading(state);
    }
}
