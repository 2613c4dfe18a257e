/*
 * Interstitial ad that relies on BaseAd for loading and state, and adds two things of its own: the
 * relay of events to a nullable callback, and the building of mediation adapters. For each
 * MediationCommand, buildMediationAdapter creates an AdapterListener tied to that command and
 * wraps it in an AdapterFactory. It passes the factory to the command, which can use three build
 * paths: a network client adapter, an MRAID adapter for ready HTML, or a server adapter that runs
 * its own GetAdCall. Each adapter is built with the Activity given at construction, and its events
 * come back through the listener to the notify methods.
 */
package com.belbelix.sdk.interstitial;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.BaseAd;
import com.belbelix.sdk.base.BaseMediationAdapterListener;
import com.belbelix.sdk.base.GetClientAdCommand;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.device.DeviceUtils;
import com.belbelix.sdk.interstitial.adapter.MraidInterstitialAdapter;
import com.belbelix.sdk.interstitial.adapter.ServerAdInterstitialAdapter;
import com.belbelix.sdk.interstitial.listeners.InterstitialAdCallback;
import com.belbelix.sdk.interstitial.mediation.InterstitialAdapterFactory;
import com.belbelix.sdk.interstitial.mediation.InterstitialMediationAdapter;
import com.belbelix.sdk.interstitial.mediation.InterstitialMediationListener;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationAdapterFactory;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.network.GetAdCall;
import com.belbelix.sdk.network.GetAdLoadable;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.user.UserDataStorage;

public class DefaultInterstitialAd extends BaseAd<InterstitialMediationAdapter> implements InterstitialAd {

    @Nullable
    public InterstitialAdCallback callback;

    /**
     * Static accessors for the inherited context, unit id and storage, which the inner
     * AdapterFactory uses to reach them on the enclosing ad.
     */
    public static Context contextOf(DefaultInterstitialAd ad) {
        return ad.context;
    }

    public static String adUnitIdOf(DefaultInterstitialAd ad) {
        return ad.adUnitId;
    }

    public static AdUnitStorage adUnitStorageOf(DefaultInterstitialAd ad) {
        return ad.adUnitStorage;
    }

    /**
     * The interstitial type, fixed interstitial size and mediation list given here must match the
     * values buildServerAdapter passes to GetAdCall. The storage comes from
     * AdUnitStorage.getInstance, keyed by this unit id and the interstitial type.
     */
    public DefaultInterstitialAd(@NonNull Activity activity, @NonNull String adUnitId) {
        super(activity,
                adUnitId,
                AdType.INTERSTITIAL,
                BannerSize.BANNER_SIZE_INTERSTITIAL,
                InterstitialAdapterFactory.getAvailableMediations(),
                AdUnitStorage.getInstance(adUnitId, AdType.INTERSTITIAL));
    }

    /**
     * Reloading has no path of its own; it runs the same inherited loadAd as a first load.
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    @UiThread
    @Override
    public void reloadAd() {
        loadAd();
    }

    @Nullable
    @Override
    public InterstitialAdCallback getCallback() {
        return callback;
    }

    @Override
    public void setCallback(@Nullable InterstitialAdCallback callback) {
        this.callback = callback;
    }

    /**
     * The adapter is read into a local so the null check and the call use the same reference. If
     * the ad is ready but no adapter is set, nothing is shown and nothing is logged; only the
     * not-ready case is logged.
     */
    @UiThread
    @Override
    public void showAd() {
        if (isReady()) {
            final InterstitialMediationAdapter currentAdapter = adapter;
            if (currentAdapter != null) {
                currentAdapter.showAd();
            }
        } else {
            Logger.info("Can't show ad ID: " + adUnitId + ". Cause it's not ready. State is " + adState);
        }
    }

    /**
     * Each call makes a fresh listener bound to this command, so events from the new adapter are
     * reported against it. The cast holds for all three factory paths because each buildXxxAdapter
     * helper is declared to return an InterstitialMediationAdapter.
     */
    @NonNull
    @UiThread
    public InterstitialMediationAdapter createMediationAdapter(@NonNull MediationCommand mediationCommand) throws InvalidConfigurationException {
        AdapterListener adapterListener = new AdapterListener(mediationCommand);
        return (InterstitialMediationAdapter) mediationCommand.buildMediationAdapter(new AdapterFactory(adapterListener));
    }

    /**
     * Like every notify method below, this reads the callback into a local once, so the null check
     * and the call see the same value even if setCallback changes the field between them; with no
     * callback the event is dropped.
     */
    @Override
    public void notifyOnAdLoaded() {
        final InterstitialAdCallback currentCallback = callback;
        if (currentCallback != null) {
            currentCallback.onAdLoaded(this);
        }
    }

    @Override
    public void notifyOnAdFailed(@NonNull ResponseStatus responseStatus) {
        final InterstitialAdCallback currentCallback = callback;
        if (currentCallback != null) {
            currentCallback.onAdFailed(this, responseStatus);
        }
    }

    @Override
    public void notifyOnAdOpened() {
        final InterstitialAdCallback currentCallback = callback;
        if (currentCallback != null) {
            currentCallback.onAdOpened(this);
        }
    }

    @Override
    public void notifyOnAdClicked() {
        final InterstitialAdCallback currentCallback = callback;
        if (currentCallback != null) {
            currentCallback.onAdClicked(this);
        }
    }

    @Override
    public void notifyOnAdClosed() {
        final InterstitialAdCallback currentCallback = callback;
        if (currentCallback != null) {
            currentCallback.onAdClosed(this);
        }
    }

    /**
     * Delegates to createMediationAdapter, so either entry point yields a listener and factory
     * bound to the same command.
     */
    @NonNull
    @Override
    @UiThread
    public InterstitialMediationAdapter buildMediationAdapter(@NonNull MediationCommand command) throws InvalidConfigurationException {
        return createMediationAdapter(command);
    }

    /**
     * Holds the listener and Activity shared by every adapter built for one command.
     */
    @VisibleForTesting
    class AdapterFactory extends MediationAdapterFactory {

        @NonNull
        public final InterstitialMediationListener listener;
        @NonNull
        public final Activity activity;

        private AdapterFactory(@NonNull InterstitialMediationListener listener) {
            this.listener = listener;
            // This cast relies on the ad's context being the Activity passed to the
            // DefaultInterstitialAd constructor.
            this.activity = (Activity) contextOf(DefaultInterstitialAd.this);
        }

        /**
         * Each overload only routes to its typed helper; which overload runs depends on the
         * command's static type.
         */
        @NonNull
        @Override
        public MediationAdapter build(@NonNull GetClientAdCommand command)
                throws InvalidConfigurationException {
            return buildClientAdapter(command);
        }

        @NonNull
        @Override
        public MediationAdapter build(@NonNull ShowAdCommand command)
                throws InvalidConfigurationException {
            return buildShowAdapter(command);
        }

        @NonNull
        @Override
        public MediationAdapter build(@NonNull GetServerAdCommand command)
                throws InvalidConfigurationException {
            return buildServerAdapter(command);
        }

        @NonNull
        public InterstitialMediationAdapter buildClientAdapter(@NonNull GetClientAdCommand command)
                throws InvalidConfigurationException {

            // Combines the current user profile, the fixed interstitial size, a location read
            // through the application context, and the network settings carried by the command.
            final AdRequestData adRequestData = new AdRequestData.Builder()
                    .setUserProfile(UserDataStorage.getInstance().getUserData())
                    .setBannerSize(BannerSize.BANNER_SIZE_INTERSTITIAL)
                    .setLocation(DeviceUtils.getLocation(activity.getApplicationContext()))
                    .setServerParameters(command.getAdNetworkSettings())
                    .build();

            // InterstitialAdapterFactory picks the network implementation from the command's ad
            // network id.
            return InterstitialAdapterFactory.createAdapter(
                    command.getAdNetworkId(),
                    activity,
                    adRequestData,
                    listener,
                    MediationLogger.LOGGER
            );
        }

        @NonNull
        public InterstitialMediationAdapter buildShowAdapter(@NonNull ShowAdCommand command)
                throws InvalidConfigurationException {

            // Renders the HTML carried by the show command and passes the command's callbacks to
            // the MRAID adapter.
            return new MraidInterstitialAdapter(
                    activity,
                    command.getHtml(),
                    command.getCallbacks(),
                    listener
            );
        }

        @NonNull
        public InterstitialMediationAdapter buildServerAdapter(@NonNull GetServerAdCommand command)
                throws InvalidConfigurationException {

            final String requestData = command.getRequestData();
            final String mediationToken = command.getMediationToken();

            // TextUtils.isEmpty is true for both null and "". So a command with a token but empty
            // request data, for example, fails here before any call or HTTP client is built.
            if (TextUtils.isEmpty(requestData) || TextUtils.isEmpty(mediationToken)) {
                throw new InvalidConfigurationException("Not all mandatory parameters are present");
            }

            // Builds a second-stage ad request with this ad's unit id and storage, the same
            // mediations, type and size as the constructor, plus the command's token and request
            // data. Each adapter gets its own new HttpClient.
            final GetAdCall call = new GetAdCall(
                    adUnitIdOf(DefaultInterstitialAd.this),
                    InterstitialAdapterFactory.getAvailableMediations(),
                    AdType.INTERSTITIAL,
                    BannerSize.BANNER_SIZE_INTERSTITIAL,
                    mediationToken,
                    requestData,
                    adUnitStorageOf(DefaultInterstitialAd.this),
                    new HttpClient());

            return new ServerAdInterstitialAdapter(activity,
                    command,
                    new GetAdLoadable(activity, call),
                    listener);
        }
    }

    /**
     * Has no behavior of its own: everything comes from BaseMediationAdapterListener, bound to
     * this ad and one command. Implementing InterstitialMediationListener lets it be passed to the
     * interstitial adapters.
     */
    private class AdapterListener extends BaseMediationAdapterListener<InterstitialMediationAdapter, DefaultInterstitialAd>
            implements InterstitialMediationListener {

        private AdapterListener(@NonNull MediationCommand command) {
            super(DefaultInterstitialAd.this, command);
        }
    }
}
