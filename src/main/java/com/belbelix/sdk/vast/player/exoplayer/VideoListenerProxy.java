package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Implements {@link InvocationHandler} and proxies all its methods to {@link ReflectivePlayer.VideoEventListener}.
 * This mechanism allows us to use code of object which implements interface from referenced lib,
 * but whilst this referenced lib is not present in the classpath.
 */
public final class VideoListenerProxy implements InvocationHandler {

    @NonNull
    public final ReflectivePlayer.VideoEventListener listener;

    public VideoListenerProxy(@NonNull ReflectivePlayer.VideoEventListener listener) {
        this.listener = listener;
    }

    /**
     * Dispatch goes by method name alone.
     */
    @Override
    public Object invoke(@NonNull Object proxy, @NonNull Method method, @NonNull Object[] args)
            throws Throwable {
        switch (method.getName()) {
            case "onVideoSizeChanged":
                // These casts unbox the Integer and Float arguments, in the listener's parameter
                // order.
                listener.onVideoSizeChanged(
                        (int) args[0],
                        (int) args[1],
                        (int) args[2],
                        (float) args[3]
                );
                break;
            case "onVideoTracksDisabled":
                // args is null for no-argument calls, and these branches never read it.
                listener.onVideoTracksDisabled();
                break;
            case "onRenderedFirstFrame":
                listener.onRenderedFirstFrame();
                break;
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return "VideoListenerProxy@" + Integer.toHexString(System.identityHashCode(proxy));
            // Any other method name throws. Object methods that the proxy routes here use
            // identity semantics above.
            default:
                throw new IllegalArgumentException("Unknown method [" + method.getName() + "] was called");
        }
        // All three callbacks return void, so null is the only result.
        return null;
    }
}
