/*
 * Lazily creates one process-wide holder with two nullable slots. The inline player sets the model
 * slot before fullscreen opens. The slot is cleared when FullscreenActivity is destroyed outside a
 * configuration change. The playback slot is written on fullscreen pause, read by a recreated
 * FullscreenActivity, and read and cleared by the inline player on resume.
 */
package com.belbelix.sdk.nativead.vast;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VastPlayer;

/**
 * Holds the model and the playback state shared between the inline player and FullscreenActivity
 */
public final class VastSessionHolder {

    @Nullable
    public static VastSessionHolder instance;

    @Nullable
    public SavedModel savedModel;

    @Nullable
    public SavedPlayback savedPlayback;

    @NonNull
    @UiThread
    public static VastSessionHolder getInstance() {
        // Creation is not synchronized, so it relies on every caller being on the UI thread, as
        // the annotation requires.
        if (instance == null) {
            instance = new VastSessionHolder();
        }
        return instance;
    }

    @Nullable
    public SavedModel getSavedModel() {
        return savedModel;
    }

    public void setSavedModel(@Nullable SavedModel model) {
        this.savedModel = model;
    }

    @Nullable
    public SavedPlayback getSavedPlayback() {
        return savedPlayback;
    }

    public void setSavedPlayback(@Nullable SavedPlayback playback) {
        this.savedPlayback = playback;
    }

    static class SavedPlayback {

        static class SavedPlaybackFactory {
            public SavedPlaybackFactory() {
            }

            public SavedPlayback capture(@Nullable VastPlayer vastPlayer) {
                // A null player yields a null snapshot, which clears the slot when passed to
                // setSavedPlayback.
                if (vastPlayer == null) {
                    return null;
                }
                // The snapshot holds the player's position and volume at the moment of capture.
                return new SavedPlayback(vastPlayer.getCurrentPosition(), vastPlayer.getVolume());
            }
        }

        public final long positionMillis;
        public final float volume;

        private SavedPlayback(long positionMillis, float volume) {
            this.positionMillis = positionMillis;
            this.volume = volume;
        }
    }

    static class SavedModel {

        @NonNull
        public final VastModel model;

        static class SavedModelFactory {
            public SavedModelFactory() {
            }

            @NonNull
            public SavedModel create(@NonNull VastModel model) {
                return new SavedModel(model);
            }
        }

        private SavedModel(@NonNull VastModel model) {
            this.model = model;
        }
    }
}
