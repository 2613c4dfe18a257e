/*
 * Models VastPlayer's states as a visitor: each class's accept calls the StateListener overload
 * for its own type, and VastPlayer.setState calls accept after storing a new state. Idle and End
 * do nothing, so listeners never hear the initial state or the one set by release.
 */
package com.belbelix.sdk.vast.player;

import android.support.annotation.NonNull;

public interface VastPlayerState {

    void accept(@NonNull VastPlayer.StateListener stateListener);

    class Idle implements VastPlayerState {

        @Override
        public void accept(@NonNull VastPlayer.StateListener stateListener) {
            // no-op
        }
    }

    class Loading implements VastPlayerState {

        @Override
        public void accept(@NonNull VastPlayer.StateListener stateListener) {
            stateListener.proceed(this);
        }
    }

    class Prepared implements VastPlayerState {

        @Override
        public void accept(@NonNull VastPlayer.StateListener stateListener) {
            stateListener.proceed(this);
        }
    }

    class Playing implements VastPlayerState {

        /**
         * VastPlayer.start passes isPaused() here, so it is true only when playback starts from
         * Paused.
         */
        public final boolean    resuming;

        public Playing(boolean resuming) {
            this.resuming = resuming;
        }

        @Override
        public void accept(@NonNull VastPlayer.StateListener stateListener) {
            stateListener.proceed(this);
        }
    }

    class Paused implements VastPlayerState {

        @Override
        public void accept(@NonNull VastPlayer.StateListener stateListener) {
            stateListener.proceed(this);
        }
    }

    class Completed implements VastPlayerState {

        @Override
        public void accept(@NonNull VastPlayer.StateListener stateListener) {
            stateListener.proceed(this);
        }
    }

    class Error implements VastPlayerState {

        /**
         * Set by VastPlayer from its mapping of engine error codes (401, 402, 405 or 900), or as
         * 401 when setUri gets null.
         */
        public final int        errorCode;

        public Error(int errorCode) {
            this.errorCode = errorCode;
        }

        @Override
        public void accept(@NonNull VastPlayer.StateListener stateListener) {
            stateListener.proceed(this);
        }
    }

    /**
     * Reached through VastPlayer.release; no PlayerStates group accepts it, so later guarded calls
     * are ignored.
     */
    class End implements VastPlayerState {

        // Terminal state.

        @Override
        public void accept(@NonNull VastPlayer.StateListener stateListener) {
            // no-op
        }
    }
}
