/*
 * Handles calls on the proxy that stands in for ExtractorMediaSource.EventListener, passing
 * onLoadError's IOException to the SDK listener. Only the onLoadError name is recognised. Any
 * other method, including Object methods called on the proxy, throws IllegalArgumentException. The
 * return value is null because the callback is void.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class LoadErrorInvocationHandler implements InvocationHandler {

    @NonNull
    public final ExtractorMediaSourceFactory.LoadErrorListener loadErrorListener;

    public LoadErrorInvocationHandler(@NonNull ExtractorMediaSourceFactory.LoadErrorListener loadErrorListener) {
        this.loadErrorListener = loadErrorListener;
    }

    @Override
    public Object invoke(@NonNull Object proxy,
                         @NonNull Method method,
                         @NonNull Object[] args) throws Throwable {
        switch (method.getName()) {
            case "onLoadError":
                // The first argument is cast straight to IOException before the listener sees it.
                loadErrorListener.onLoadError((IOException) args[0]);
                break;
            default:
                throw new IllegalArgumentException("Unknown method [" + method.getName() + "] was called");
        }
        return null;
    }
}
