/*
 * Controls play and mute state of a native video ad and notifies a callback when resources load or
 * visibility is checked.
 */
package com.belbelix.sdk.nativead.mediation;

public interface VideoAdController {

    boolean isMuted();

    void setMuted(boolean enabled);

    void play();

    boolean isPlaying();

    void setCallback(VideoCheckCallback callback);

    interface VideoCheckCallback {
        void onResourcesLoaded(VideoAdController videoAdController);

        void onVideoChecked(boolean isVisible, VideoAdController videoAdController);
    }
}
