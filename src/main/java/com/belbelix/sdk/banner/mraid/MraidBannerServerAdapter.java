/*
 * Supplies the banner-specific parts of a server-delivered ad, keeping the activity and container
 * that the inner MRAID adapter needs and forwarding impressions to that adapter.
 */
package com.belbelix.sdk.banner.mraid;

import android.app.Activity;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.view.ViewGroup;

import com.belbelix.sdk.adapters.ServerAdMediationAdapter;
import com.belbelix.sdk.banner.mediation.BannerMediationAdapter;
import com.belbelix.sdk.banner.mediation.BannerMediationListener;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.network.GetAdLoadable;

/**
 * The superclass fetches the ad from the server. initBelbelixAdapter then wraps the returned HTML
 * in a MraidBannerAdapter.
 */
public class MraidBannerServerAdapter extends ServerAdMediationAdapter implements BannerMediationAdapter {

    @NonNull
    public final Activity activity;

    @NonNull
    public final ViewGroup container;

    public MraidBannerServerAdapter(@NonNull Activity activity,
                                    @NonNull ViewGroup container,
                                    @NonNull GetServerAdCommand getServerAdCommand,
                                    @NonNull GetAdLoadable loadable,
                                    @NonNull BannerMediationListener listener) {
        super(activity, getServerAdCommand, loadable, listener);
        this.activity = activity;
        this.container = container;
    }

    @Override
    public MediationAdapter initBelbelixAdapter(@NonNull ShowAdCommand showAdCommand) throws InvalidConfigurationException {
        // Builds the inner adapter from the HTML and callbacks that the server returned.
        return createAdapter(showAdCommand);
    }

    @Override
    @CallSuper
    @UiThread
    public void registerImpression() {
        // If no inner adapter exists yet, the impression is skipped; the cast expects the
        // MraidBannerAdapter type that createAdapter builds.
        if (adapter != null) {
            ((MraidBannerAdapter) adapter).registerImpression();
        }
    }

    public MraidBannerAdapter createAdapter(@NonNull ShowAdCommand showAdCommand) throws InvalidConfigurationException {
        // The listener cast expects mediationListener to be the BannerMediationListener given to
        // the constructor; empty HTML in the command makes this constructor throw
        // InvalidConfigurationException.
        return new MraidBannerAdapter(
                activity,
                container,
                showAdCommand.getHtml(),
                showAdCommand.getCallbacks(),
                (BannerMediationListener) mediationListener
        );
    }
}
