// Stand-in for Connect SDK (not served): the player of a stand-in device. It plays nothing: it records the media
// that it is given and keeps a play state, a position that runs on the clock while it plays, and a volume, and it
// answers and reports them as a device would. The media ends at the duration that a test gives (setDuration).
package com.connectsdk.service;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceService implements MediaPlayer, MediaControl, VolumeControl {
    /** How a device asks to be paired on connect; the stand-in devices need no pairing. */
    public enum PairingType {
        NONE, FIRST_SCREEN, PIN_CODE, MIXED
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PlayStateListener> playStateListeners = new CopyOnWriteArrayList<>();
    private final Runnable end = this::onEnd;
    private boolean connected;
    private MediaInfo mediaInfo;
    private boolean loop;
    private PlayStateStatus state = PlayStateStatus.Idle;
    private long position;
    private long positionTime;
    private long duration;
    /**
     * Every device starts at full volume here; a Connect SDK device reports the volume it really
     * has.
     */
    private float volume = 1f;

    /** The media last given to playMedia, null before. */
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /** The length that the device reports for the media it plays (0: unknown, it plays on). */
    public void setDuration(long duration) {
        this.duration = duration;
        setState(state);
    }

    /** Called by its device on connect and disconnect. */
    public void setConnected(boolean connected) {
        this.connected = connected;
        if (!connected) {
            handler.removeCallbacks(end);
            playStateListeners.clear();
            mediaInfo = null;
            moveTo(0);
            state = PlayStateStatus.Idle;
        }
    }

    @Override
    public void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener) {
        if (fails(listener, false)) {
            return;
        }
        this.mediaInfo = mediaInfo;
        loop = shouldLoop;
        playStateListeners.clear();
        moveTo(0);
        setState(PlayStateStatus.Buffering);
        handler.post(() -> {
            if (state == PlayStateStatus.Buffering) {
                setState(PlayStateStatus.Playing);
            }
        });
        succeed(listener, new MediaLaunchObject(this));
    }

    @Override
    public void play(ResponseListener<Object> listener) {
        if (!fails(listener, true)) {
            setState(PlayStateStatus.Playing);
            succeed(listener, null);
        }
    }

    @Override
    public void pause(ResponseListener<Object> listener) {
        if (!fails(listener, true)) {
            setState(PlayStateStatus.Paused);
            succeed(listener, null);
        }
    }

    @Override
    public void stop(ResponseListener<Object> listener) {
        if (!fails(listener, true)) {
            moveTo(0);
            setState(PlayStateStatus.Idle);
            succeed(listener, null);
        }
    }

    @Override
    public void seek(long position, ResponseListener<Object> listener) {
        if (!fails(listener, true)) {
            moveTo(duration > 0 ? Math.min(position, duration) : position);
            setState(state);
            succeed(listener, null);
        }
    }

    @Override
    public void getDuration(DurationListener listener) {
        if (!fails(listener, true)) {
            succeed(listener, duration);
        }
    }

    @Override
    public void getPosition(PositionListener listener) {
        if (!fails(listener, true)) {
            succeed(listener, currentPosition());
        }
    }

    @Override
    public void subscribePlayState(PlayStateListener listener) {
        // Returns nothing, so there is no subscription to cancel, unlike Connect SDK's
        // ServiceSubscription; a listener is dropped only when new media plays or the device
        // disconnects.
        if (!fails(listener, true)) {
            playStateListeners.add(listener);
            succeed(listener, state);
        }
    }

    @Override
    public void setVolume(float volume, ResponseListener<Object> listener) {
        if (!fails(listener, false)) {
            this.volume = Math.max(0f, Math.min(1f, volume));
            succeed(listener, null);
        }
    }

    @Override
    public void getVolume(VolumeListener listener) {
        if (!fails(listener, false)) {
            succeed(listener, volume);
        }
    }

    private long currentPosition() {
        long now = SystemClock.uptimeMillis();
        long at = state == PlayStateStatus.Playing ? position + now - positionTime : position;
        return duration > 0 ? Math.min(at, duration) : at;
    }

    private void moveTo(long position) {
        this.position = position;
        positionTime = SystemClock.uptimeMillis();
    }

    /** Sets the state from the current position on, and reports a change to the subscribers. */
    private void setState(PlayStateStatus newState) {
        moveTo(currentPosition());
        handler.removeCallbacks(end);
        if (newState == PlayStateStatus.Playing && duration > 0) {
            handler.postDelayed(end, duration - position);
        }
        if (newState != state) {
            state = newState;
            for (PlayStateListener listener : playStateListeners) {
                succeed(listener, newState);
            }
        }
    }

    private void onEnd() {
        if (loop) {
            moveTo(0);
            handler.postDelayed(end, duration);
        } else {
            setState(PlayStateStatus.Finished);
        }
    }

    private boolean fails(ResponseListener<?> listener, boolean needsMedia) {
        String error = !connected ? "The device is not connected" : needsMedia && mediaInfo == null ? "No media is loaded" : null;
        if (error != null && listener != null) {
            handler.post(() -> listener.onError(new ServiceCommandError(error)));
        }
        return error != null;
    }

    private <T> void succeed(ResponseListener<T> listener, T result) {
        if (listener != null) {
            handler.post(() -> listener.onSuccess(result));
        }
    }
}
