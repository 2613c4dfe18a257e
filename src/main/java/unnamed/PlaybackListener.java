/*
 * Events a video player reports to the screen that uses it: ready, error with its two codes, end,
 * and progress.
 */
package unnamed;

/**
 * What VideoPlayerActivity tells the screen that plays through it (VideoViewActivity).
 */
public interface PlaybackListener {
    void onPlaybackPrepared();

    void onPlaybackError(int what, int extra);

    void onPlaybackCompleted();

    /** The position reached, in ms, while the overlay shows it and when the player is left. */
    void onPlaybackProgress(int position, int duration);
}
