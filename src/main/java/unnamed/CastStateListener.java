/*
 * Callbacks that CastManager makes to each registered state listener, in registration order, when
 * a state is told, the device drops or the media finishes.
 */
package unnamed;

/**
 * Hears the state of what CastManager casts (the states are CastManager's STATE_ constants).
 */
public interface CastStateListener {
    void onStateChanged(int newState);

    /** The connection to the device has ended. */
    void onSessionEnded();

    /** The media has played to its end. */
    void onPlaybackEnded();
}
