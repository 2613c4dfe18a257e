/*
 * Callbacks that CastManager makes to every registered progress listener, in registration order,
 * from its once-a-second poll and from seek answers.
 */
package unnamed;

/**
 * Hears the position and length, in milliseconds, of the media that CastManager casts.
 */
public interface CastProgressListener {
    void onPositionChanged(long newPosition);

    /** 0 when the device doesn't know the length. */
    void onDurationChanged(long duration);

    /** The device has answered a seek. */
    void onSeekFinished();
}
