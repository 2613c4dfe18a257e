/*
 * Wraps an ExoPlayer instance held only as Object and calls its methods by name through
 * ReflectionCall, naming parameter types explicitly. Every method turns any failure into an
 * IllegalStateException that names the method, so callers see one unchecked exception type. The
 * listener methods create dynamic proxies of ExoPlayer's listener interfaces. Their handlers
 * forward into the SDK's PlayerEventListener and VideoEventListener, declared at the end of the
 * class.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;

import com.belbelix.sdk.vast.util.ReflectionHelper.ReflectionCall;

import java.lang.reflect.Proxy;

public final class ReflectivePlayer {

    /**
     * The object returned by ExoPlayerFactory.newSimpleInstance in ExoPlayerCreator; every call
     * below is made on it.
     */
    @NonNull
    public final Object player;

    public ReflectivePlayer(@NonNull Object player) {
        this.player = player;
    }

    /**
     * Returns the exception so callers write throw wrapFailure(...), which lets methods with a
     * return value compile without a trailing return.
     */
    public static IllegalStateException wrapFailure(@NonNull String methodName, @NonNull Exception e) {
        return new IllegalStateException("Failed to call [" + methodName + "] method", e);
    }

    public void pause() {
        // Only clears playWhenReady, so the player keeps its position and prepared media.
        setPlayWhenReady(false);
    }

    public void setVolume(float volume) {
        try {
            // The primitive float.class is named to match the method's primitive parameter.
            // long.class and boolean.class below follow the same rule.
            new ReflectionCall(player, "setVolume")
                    .withArgument(float.class, volume)
                    .execute();
        } catch (Exception e) {
            throw wrapFailure("setVolume", e);
        }
    }

    public void seekTo(long milliseconds) {
        try {
            new ReflectionCall(player, "seekTo")
                    .withArgument(long.class, milliseconds)
                    .execute();
        } catch (Exception e) {
            throw wrapFailure("seekTo", e);
        }
    }

    public void setVideoSurface(@Nullable Surface surface) {
        try {
            // A null surface is passed through under its declared type Surface, which detaches
            // video output in ExoPlayer.
            new ReflectionCall(player, "setVideoSurface")
                    .withArgument(Surface.class, surface)
                    .execute();
        } catch (Exception e) {
            throw wrapFailure("setVideoSurface", e);
        }
    }

    public void prepare(@NonNull Factories.MediaSourceProvider mediaSourceProvider) {
        try {
            // The media source provider is instantiated here, so the whole ExtractorMediaSource
            // chain is built at prepare time. Any missing class is reported as a prepare failure.
            new ReflectionCall(player, "prepare")
                    .withArgument(
                            Class.forName("com.google.android.exoplayer2.source.MediaSource"),
                            mediaSourceProvider.instantiate()
                    )
                    .execute();
        } catch (Exception e) {
            throw wrapFailure("prepare", e);
        }
    }

    public void addListener(@Nullable PlayerEventListener listener) {
        try {
            final Class listenerClass = Class.forName("com.google.android.exoplayer2.Player$EventListener");
            // With a null listener no proxy is made, and null is passed on to addListener.
            final Object listenerProxy = listener == null
                    ? null
                    : Proxy.newProxyInstance(
                    getClass().getClassLoader(),
                    new Class[]{
                            listenerClass
                    },
                    new EventListenerInvocationHandler(listener)
            );
            // The parameter type is the listener interface, not the proxy's generated class, so
            // the lookup matches addListener's declared signature.
            new ReflectionCall(player, "addListener")
                    .withArgument(listenerClass, listenerProxy)
                    .execute();
        } catch (Exception e) {
            throw wrapFailure("addListener", e);
        }
    }

    public void setVideoListener(@Nullable VideoEventListener listener) {
        try {
            final Class listenerClass = Class.forName("com.google.android.exoplayer2.SimpleExoPlayer$VideoListener");
            // Same pattern as addListener, with VideoListenerProxy as the invocation handler.
            final Object proxy = listener == null
                    ? null
                    : Proxy.newProxyInstance(
                    getClass().getClassLoader(),
                    new Class[]{
                            listenerClass
                    },
                    new VideoListenerProxy(listener)
            );
            new ReflectionCall(player, "setVideoListener")
                    .withArgument(listenerClass, proxy)
                    .execute();
        } catch (Exception e) {
            throw wrapFailure("setVideoListener", e);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        try {
            new ReflectionCall(player, "setPlayWhenReady")
                    .withArgument(boolean.class, playWhenReady)
                    .execute();
        } catch (Exception e) {
            throw wrapFailure("setPlayWhenReady", e);
        }
    }

    public long getCurrentPosition() {
        try {
            // The cast unboxes a returned Long. A null or non-Long result throws inside the try
            // and is wrapped like any other failure.
            return (long) new ReflectionCall(player, "getCurrentPosition").execute();
        } catch (Exception e) {
            throw wrapFailure("getCurrentPosition", e);
        }
    }

    public long getDuration() {
        try {
            return (long) new ReflectionCall(player, "getDuration").execute();
        } catch (Exception e) {
            throw wrapFailure("getDuration", e);
        }
    }

    public void release() {
        try {
            new ReflectionCall(player, "release").execute();
        } catch (Exception e) {
            throw wrapFailure("release", e);
        }
    }

    public float getVolume() {
        try {
            // Same unboxing rule as the long getters, here for a Float.
            return (float) new ReflectionCall(player, "getVolume").execute();
        } catch (Exception e) {
            throw wrapFailure("getVolume", e);
        }
    }

    /**
     * Mirrors ExoPlayer's Player.EventListener callbacks. EventListenerInvocationHandler
     * dispatches to these by name, so adding a method here also needs a case there.
     */
    interface PlayerEventListener {

        void onTimelineChanged(@NonNull Object timeline, @Nullable Object manifest);

        void onTracksChanged(@NonNull Object trackGroups, @NonNull Object trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onRepeatModeChanged(int repeatMode);

        void onPlayerError(@NonNull PlaybackExceptionWrapper error);

        void onPositionDiscontinuity();

        void onPlaybackParametersChanged(@NonNull Object playbackParameters);
    }

    /**
     * The SDK-side target for the video listener proxy built in setVideoListener.
     */
    interface VideoEventListener {

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();

        void onSurfaceSizeChanged();
    }
}
