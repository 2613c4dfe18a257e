/*
 * Receives calls made on a dynamic proxy of ExoPlayer's Player.EventListener and forwards them to
 * the SDK's PlayerEventListener, dispatching on the method name alone.
 * ReflectivePlayer.addListener creates that proxy with this handler. ExoPlayer callbacks therefore
 * arrive here as raw argument arrays, which are unboxed or wrapped before forwarding.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class EventListenerInvocationHandler implements InvocationHandler {

    @NonNull
    public final ReflectivePlayer.PlayerEventListener listener;

    public EventListenerInvocationHandler(@NonNull ReflectivePlayer.PlayerEventListener listener) {
        this.listener = listener;
    }

    @Override
    public Object invoke(@NonNull Object proxy,
                         @NonNull Method method,
                         @NonNull Object[] args) throws Throwable {
        // Dispatch is by name only, so any overloads sharing a name land on the same case. Boxed
        // primitives in args are cast back to Boolean or Integer and auto-unboxed for the
        // listener.
        switch (method.getName()) {
            case "onTimelineChanged":
                listener.onTimelineChanged(args[0], args[1]);
                break;
            case "onTracksChanged":
                listener.onTracksChanged(args[0], args[1]);
                break;
            case "onLoadingChanged":
                listener.onLoadingChanged((Boolean) args[0]);
                break;
            case "onPlayerStateChanged":
                listener.onPlayerStateChanged((Boolean) args[0], (Integer) args[1]);
                break;
            case "onRepeatModeChanged":
                listener.onRepeatModeChanged((Integer) args[0]);
                break;
            case "onPlayerError":
                // The raw ExoPlaybackException is wrapped so the listener gets an ErrorCodeSource
                // instead of an ExoPlayer type.
                listener.onPlayerError(new PlaybackExceptionWrapper((Exception) args[0]));
                break;
            case "onPositionDiscontinuity":
                listener.onPositionDiscontinuity();
                break;
            case "onPlaybackParametersChanged":
                listener.onPlaybackParametersChanged(args[0]);
                break;
            default:
                // Any name without a case ends here, including Object methods such as toString or
                // hashCode called on the proxy.
                throw new IllegalArgumentException("Unknown method [" + method.getName() + "] was called");
        }
        // Every listener method handled above is void, so the proxy call returns null.
        return null;
    }
}
