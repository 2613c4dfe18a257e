/*
 * Interstitial adapter for ads served through the SDK's own server path. The constructor hands the
 * command, network loadable and listener to ServerAdMediationAdapter. This class's override of
 * initBelbelixAdapter turns a ShowAdCommand into an MraidInterstitialAdapter. showAd then
 * delegates to that inner adapter, which is held in the inherited adapter field.
 */
package com.belbelix.sdk.interstitial.adapter;

import android.app.Activity;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import com.belbelix.sdk.adapters.ServerAdMediationAdapter;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.interstitial.mediation.InterstitialMediationAdapter;
import com.belbelix.sdk.interstitial.mediation.InterstitialMediationListener;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.network.GetAdLoadable;

public class ServerAdInterstitialAdapter extends ServerAdMediationAdapter implements InterstitialMediationAdapter {

    @NonNull
    public final Activity activity;

    public ServerAdInterstitialAdapter(@NonNull Activity activity,
                                       @NonNull GetServerAdCommand getServerAdCommand,
                                       @NonNull GetAdLoadable network,
                                       @NonNull InterstitialMediationListener listener) {
        super(activity, getServerAdCommand, network, listener);
        // This class keeps its own reference to the activity because createMraidAdapter needs it
        // to build the MRAID adapter.
        this.activity = activity;
    }

    @CallSuper
    @UiThread
    @Override
    public void showAd() {
        // The cast holds only while initBelbelixAdapter returns an MraidInterstitialAdapter. If
        // the adapter field is still null, showing does nothing.
        if (adapter != null) {
            ((MraidInterstitialAdapter) this.adapter).showAd();
        }
    }

    @Override
    public MediationAdapter initBelbelixAdapter(@NonNull ShowAdCommand command) throws InvalidConfigurationException {
        // Every ShowAdCommand produces an MRAID adapter. A command with empty HTML surfaces here
        // as the InvalidConfigurationException thrown by that adapter's constructor.
        return createMraidAdapter(command);
    }

    @NonNull
    public MraidInterstitialAdapter createMraidAdapter(@NonNull ShowAdCommand command) throws InvalidConfigurationException {
        // mediationListener is cast back to the interstitial listener type, matching the
        // InterstitialMediationListener this class's constructor passes up.
        return new MraidInterstitialAdapter(
                activity,
                command.getHtml(),
                command.getCallbacks(),
                (InterstitialMediationListener) mediationListener
        );
    }
}
