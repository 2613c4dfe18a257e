package com.belbelix.sdk.nativead.vast;

/**
 * Initial player position and volume, applied once the player is prepared.
 */
public class PlaybackState {

    /**
     * Milliseconds from the media start, passed to the player's seekTo().
     */
    public final long positionMillis;
    /**
     * Full volume is exactly 1.0f, and 0 means muted.
     */
    public final float volume;

    public PlaybackState(long positionMillis, float volume) {
        this.positionMillis = positionMillis;
        this.volume = volume;
    }
}
