/*
 * Plays the ad full screen in a NativeVastPlayerView and relays its events back to the caller of
 * start(). start() subscribes a ListenerCallback on VastEventReceiver before launching. The player
 * callbacks here send events through that receiver, and the callback turns them into
 * VastEventListener calls. The model must already be in VastSessionHolder before start() is
 * called. The model and the subscription are dropped only when the activity is destroyed for good,
 * not on a configuration change.
 */
package com.belbelix.sdk.nativead.vast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VastEventReceiver;
import com.belbelix.sdk.vast.player.VastPlayer;
import com.belbelix.sdk.vast.player.tracking.EventTracker;
import com.belbelix.sdk.vast.player.ui.BaseVastPlayerView;

/**
 * Full-screen host for the player. It takes the model from VastSessionHolder and the start
 * position and volume from the intent extras, or, when it is recreated (e.g. on a rotation), from
 * the playback its player saved there on pause.
 */
public class FullscreenActivity extends Activity implements NativeVastPlayerView.Listener {

    private static final String EXTRA_POSITION_MILLIS = "com.belbelix.sdk.nativead.vast.extra.POSITION_MILLIS";
    private static final String EXTRA_VOLUME = "com.belbelix.sdk.nativead.vast.extra.VOLUME";

    @Nullable
    public NativeVastPlayerView playerView;

    public static void start(@NonNull Activity activity, long positionMillis, float volume,
                             @NonNull VastEventListener listener) {
        // Subscribing before startActivity means events sent by the new activity already have a
        // callback to reach.
        VastEventReceiver.subscribe(new ListenerCallback(listener));
        activity.startActivity(new Intent(activity, FullscreenActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(EXTRA_POSITION_MILLIS, positionMillis)
                .putExtra(EXTRA_VOLUME, volume));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final VastSessionHolder.SavedModel savedModel = VastSessionHolder.getInstance().getSavedModel();
        // Without a saved model the activity stays open with no content and is not finished.
        if (savedModel == null) {
            return;
        }

        final VastModel vastModel = savedModel.model;
        final Intent intent = getIntent();
        // The saved playback is used only on recreation. On a fresh launch any leftover value is
        // ignored and the intent extras apply.
        final VastSessionHolder.SavedPlayback savedPlayback =
                savedInstanceState == null ? null : VastSessionHolder.getInstance().getSavedPlayback();
        // The cast brings the chain back to the native builder so setState can be called after the
        // base setters. Missing extras default to position 0 and volume 0.
        playerView = (NativeVastPlayerView) ((NativeVastPlayerView.NativeVastPlayerViewBuilder) new NativeVastPlayerView
                .NativeVastPlayerViewBuilder()
                .setVastPlayer(VastPlayer.buildDefault(this))
                .setTracker(EventTracker.buildDefault(vastModel))
                .setVastModel(vastModel))
                .setState(savedPlayback != null
                        ? new PlaybackState(savedPlayback.positionMillis, savedPlayback.volume)
                        : new PlaybackState(
                        intent.getLongExtra(EXTRA_POSITION_MILLIS, 0),
                        intent.getFloatExtra(EXTRA_VOLUME, 0)
                ))
                .build(this);
        // build may return null, in which case no content view is set.
        if (playerView != null) {
            playerView.setListener(this);
            setContentView(playerView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        final BaseVastPlayerView playerView = this.playerView;
        if (playerView != null) {
            playerView.clear();
            this.playerView.setListener(null);
        }

        // On a configuration change the model and the subscription are kept so the recreated
        // activity can rebuild the player from them.
        if (!isChangingConfigurations()) {
            VastSessionHolder.getInstance().setSavedModel(null);
            VastEventReceiver.unsubscribe();
        }
    }

    @Override
    public void onPlayerClicked() {
        // Each player callback is sent through VastEventReceiver with this activity as context and
        // reaches the callback subscribed in start().
        VastEventReceiver.sendClicked(this);
    }

    @Override
    public void onPlayerError() {
        VastEventReceiver.sendError(this);
    }

    @Override
    public void onPlayerCompleted() {
        VastEventReceiver.sendCompleted(this);
    }

    @Override
    public void onPlayerStarted() {
        VastEventReceiver.sendStarted(this);
    }

    /**
     * Adapts receiver callbacks to a VastEventListener. In the shown code that listener is the
     * inline NativeVastPlayerView that opened fullscreen. closed() has no matching
     * VastEventListener method.
     */
    private static class ListenerCallback implements VastEventReceiver.Callback {

        @NonNull
        public final VastEventListener listener;

        private ListenerCallback(@NonNull VastEventListener listener) {
            this.listener = listener;
        }

        @Override
        public void clicked() {
            listener.onClick();
        }

        @Override
        public void completed() {
            listener.onCompleted();
        }

        @Override
        public void started() {
            listener.onStarted();
        }

        @Override
        public void error() {
            listener.onError();
        }

        @Override
        public void closed() {
            // no action
        }
    }
}
