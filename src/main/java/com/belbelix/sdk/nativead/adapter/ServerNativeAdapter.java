/*
 * Wraps the native adapter for ads fetched from the server: the base class handles fetching, and
 * initBelbelixAdapter builds a NativeAdAdapter from the ShowAdCommand's native data and callbacks.
 * Rendering, clearing and the video calls are forwarded to that inner adapter, held in the
 * inherited adapter field. Before it exists these calls do nothing and the boolean queries return
 * false.
 */
package com.belbelix.sdk.nativead.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.belbelix.sdk.adapters.ServerAdMediationAdapter;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.mediation.ImpressionOptions;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.nativead.NativeAdView;
import com.belbelix.sdk.nativead.mediation.NativeMediationAdapter;
import com.belbelix.sdk.nativead.mediation.NativeMediationListener;
import com.belbelix.sdk.nativead.mediation.VideoAdController;
import com.belbelix.sdk.network.GetAdLoadable;

public class ServerNativeAdapter extends ServerAdMediationAdapter implements NativeMediationAdapter, VideoAdController {

    public final boolean videoAllowed;
    @Nullable
    public final VideoAdController.VideoCheckCallback resourceListener;
    @NonNull
    public final MediationLogger logger;

    public ServerNativeAdapter(@NonNull Context context,
                               @NonNull GetServerAdCommand getAdCommand,
                               boolean videoAllowed,
                               @NonNull GetAdLoadable getAdLoadable,
                               @Nullable VideoAdController.VideoCheckCallback resourceListener,
                               @NonNull NativeMediationListener mediationListener,
                               @NonNull MediationLogger logger) {
        super(context, getAdCommand, getAdLoadable, mediationListener);
        this.logger = logger;
        this.videoAllowed = videoAllowed;
        this.resourceListener = resourceListener;
    }

    @UiThread
    @Override
    public void renderAdView(@NonNull NativeAdView adView, @NonNull VisibilityChecker visibilityChecker, @NonNull ImpressionOptions impressionOptions) {
        // The cast relies on the inner adapter being the NativeAdAdapter that createAdapter
        // builds.
        if (adapter != null) {
            ((NativeAdAdapter) adapter).renderAdView(adView, visibilityChecker, impressionOptions);
        }
    }

    @Override
    public void clear() {
        if (adapter != null) {
            ((NativeAdAdapter) adapter).clear();
        }
    }

    @Override
    public MediationAdapter initBelbelixAdapter(@NonNull ShowAdCommand showAdCommand) throws InvalidConfigurationException {
        return createAdapter(showAdCommand);
    }

    /**
     * Throws InvalidConfigurationException when the command carries no native data, since the
     * NativeAdAdapter constructor rejects it. A null resourceListener makes the inner adapter use
     * itself for its load chain.
     */
    public NativeAdAdapter createAdapter(@NonNull ShowAdCommand showAdCommand) throws InvalidConfigurationException {
        return new NativeAdAdapter(
                context,
                showAdCommand.getNativeData(),
                showAdCommand.getCallbacks(),
                videoAllowed,
                resourceListener,
                ((NativeMediationListener) mediationListener),
                logger
        );
    }

    @Override
    public void setCallback(@NonNull VideoCheckCallback videoCheckCallback) {
        if (adapter != null) {
            ((NativeAdAdapter) adapter).setCallback(videoCheckCallback);
        }
    }

    @Override
    public void play() {
        if (adapter != null) {
            ((NativeAdAdapter) adapter).play();
        }
    }

    @Override
    public boolean isPlaying() {
        return adapter != null && ((NativeAdAdapter) adapter).isPlaying();
    }

    @Override
    public void setMuted(boolean useVideo) {
        if (adapter != null) {
            ((NativeAdAdapter) adapter).setMuted(useVideo);
        }
    }

    @Override
    public boolean isMuted() {
        // Answered by the inner adapter, like the other video calls.
        return adapter != null && ((NativeAdAdapter) adapter).isMuted();
    }

    @Override
    public void onClose() {
        // Checks this wrapper's own isDestroyed flag, not the inner adapter's, before reporting
        // the close.
        if (isDestroyed) {
            return;
        }
        ((NativeMediationListener) mediationListener).onBannerClose();
    }

    @Override
    public int getUniqueId() {
        return 3;
    }
}
