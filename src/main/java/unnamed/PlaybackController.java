/*
 * Contract for controlling media playback: loading a URL, play, pause and stop, seeking, volume
 * and mute, querying duration, position, status and capabilities, and registering status
 * listeners. Every method except setSource and the two listener methods declares IOException, so
 * callers must handle a failure on any control or query call.
 */
package unnamed;

import java.io.IOException;

/**
 * Playback controller
 */
public interface PlaybackController {

    /**
     * Selects how seek interprets its position argument.
     */
    enum PlayerSeekMode {
        Absolute, Relative
    }

    void setUrl(String url) throws IOException;
    void setSource(String source);
    void setVolume(double volume) throws IOException;
    void setMuted(boolean isMuted) throws IOException;
    void play() throws IOException;
    void pause() throws IOException;
    void stop() throws IOException;
    void seek(PlayerSeekMode mode, long position) throws IOException;
    void setPosition(long position) throws IOException;
    void load(String url, String title, boolean shouldStartOnLoad, boolean shouldMuteOnLoad) throws IOException;
    double getVolume() throws IOException;
    boolean isMuted() throws IOException;
    long getDuration() throws IOException;
    long getPosition() throws IOException;
    MediaStatus getMediaStatus() throws IOException;
    PlayerStatus getPlayerStatus() throws IOException;
    boolean hasCapability(String capabilityName) throws IOException;

    /**
     * Receives the new media status together with a playback position.
     */
    public interface StatusListener {
        void onStatusChange(MediaStatus status, long position);
    }

    void addStatusListener(StatusListener listener);

    void removeStatusListener(StatusListener listener);
}
