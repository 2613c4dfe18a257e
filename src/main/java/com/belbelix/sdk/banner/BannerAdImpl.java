/*
 * Loads banner ads for a container view, picks the mediation adapter for each command, registers
 * the impression once the container is visible, and drives periodic reloads through the
 * AutoRefreshController. The base class runs the mediation flow. It calls buildMediationAdapter,
 * whose BannerAdapterFactory dispatches on the command type to a registry, an MRAID or a
 * server-fetch adapter, and later calls the notifyOnAd* methods. Those methods set the
 * controller's adLoaded and paused flags. When an interval elapses, the controller calls
 * onRefresh, which reloads the ad. The visibilityTracker is shared state: each callback destroys
 * it first, so no tracker outlives the ad it was made for.
 */
package com.belbelix.sdk.banner;

import android.Manifest;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.belbelix.sdk.banner.listeners.BannerAdCallback;
import com.belbelix.sdk.banner.mediation.BannerMediationAdapter;
import com.belbelix.sdk.banner.mediation.BannerMediationRegistry;
import com.belbelix.sdk.banner.mediation.BannerMediationListener;
import com.belbelix.sdk.banner.mraid.MraidBannerAdapter;
import com.belbelix.sdk.banner.mraid.MraidBannerServerAdapter;
import com.belbelix.sdk.base.AdState;
import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.BaseAd;
import com.belbelix.sdk.base.BaseMediationAdapterListener;
import com.belbelix.sdk.base.GetClientAdCommand;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.device.DeviceUtils;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.ImpressionOptions;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationAdapterFactory;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.mediation.ViewVisibilityTracker;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.mediation.VisibilityOptions;
import com.belbelix.sdk.network.GetAdCall;
import com.belbelix.sdk.network.GetAdLoadable;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.MediationResponse;
import com.belbelix.sdk.user.UserDataStorage;

public class BannerAdImpl extends BaseAd<BannerMediationAdapter> implements BannerAd,
        AutoRefreshController.RefreshListener,
        ViewVisibilityTracker.Listener {

    /**
     * The container view, user specified.
     */
    @NonNull
    public final ViewGroup containerView;

    /**
     * Periodic banner ad refresh utility.
     */
    @NonNull
    public final AutoRefreshController autoRefresh;

    /**
     * Ad callback set by the client.
     */
    @Nullable
    public BannerAdCallback callback;

    /**
     * Utility to check view's visibility.
     */
    @NonNull
    public final VisibilityChecker visibilityChecker;

    /**
     * Tracks view's appearance.
     */
    @Nullable
    @VisibleForTesting
    public ViewVisibilityTracker visibilityTracker;


    /**
     * @param context        the hosting activity
     * @param containerView  the frame to show the ad
     * @param adUnitId       the ad's unit id
     * @param bannerSize     the desired banner size
     * @param autoRefresh    the component responsible for auto refreshing the ads
     * @param visibilityChecker component responsible for checking views' visibility
     * @param adUnitStorage  the storage to write/retrieve ad units
     */
    public BannerAdImpl(@NonNull Activity context,
                 @NonNull ViewGroup containerView,
                 @NonNull String adUnitId,
                 @NonNull BannerSize bannerSize,
                 @NonNull AutoRefreshController autoRefresh,
                 @NonNull VisibilityChecker visibilityChecker,
                 @NonNull AdUnitStorage adUnitStorage) {
        super(context, adUnitId, AdType.BANNER, bannerSize,
                BannerMediationRegistry.availableNames(),
                adUnitStorage);
        this.containerView = containerView;
        this.autoRefresh = autoRefresh;
        this.visibilityChecker = visibilityChecker;
        // The controller hands this listener to each RefreshTask when the task is scheduled, so it
        // must be set before any schedule happens. A listener set later only reaches tasks
        // scheduled after that.
        autoRefresh.setListener(this);
    }

    /**
     * @inheritDoc
     */
    @Override
    @RequiresPermission(value = Manifest.permission.INTERNET)
    @UiThread
    public void onActivityResumed() {
        super.onActivityResumed();
        // Coming back after a click forces an immediate reload. Setting the interval to 0 makes
        // the controller fall back to its 30000 ms default until a later mediation response sets a
        // new value.
        if (adState == AdState.CLICK) {
            autoRefresh.setRefreshInterval(0);
            reloadAd();
        }
        // Clearing paused reschedules a refresh only if auto refresh is enabled and an ad has
        // already been marked loaded. The controller acts only when the computed state differs
        // from refreshScheduled.
        autoRefresh.markResumed();
        if (visibilityTracker != null) {
            visibilityTracker.resume();
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    @UiThread
    public void onActivityPaused() {
        super.onActivityPaused();
        // Marking paused makes updateSchedule remove the pending refresh task from the handler, so
        // no reload fires while the activity is in the background.
        autoRefresh.markPaused();
        if (visibilityTracker != null) {
            visibilityTracker.stop();
        }
    }

    @Override
    @UiThread
    public void onActivityDestroyed() {
        super.onActivityDestroyed();
        // Destruction reuses the pause path to cancel any pending refresh, then drops the tracker
        // so it stops calling back into this ad.
        autoRefresh.markPaused();
        destroyVisibilityTracker();
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean isAutoRefreshEnabled() {
        return autoRefresh.isEnabled();
    }

    /**
     * @inheritDoc
     */
    @Override
    public void setAutoRefreshEnabled(boolean enabled) {
        autoRefresh.setEnabled(enabled);
        Logger.debug("Auto refresh for banner set to " + enabled);
    }

    /**
     * @inheritDoc
     */
    @Nullable
    @Override
    public BannerAdCallback getCallback() {
        return callback;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void setCallback(@Nullable BannerAdCallback callback) {
        this.callback = callback;
    }

    /**
     * @inheritDoc
     */
    @NonNull
    @Override
    public ViewGroup getContainerView() {
        return containerView;
    }

    /**
     * @inheritDoc
     */
    @NonNull
    @Override
    public BannerSize getBannerSize() {
        return bannerSize;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void loadMediationSuccess(@NonNull MediationResponse mediationResponse) {
        // The response gives the interval in seconds and the controller expects milliseconds, so
        // 45 becomes 45000. A value of 0 or below turns into 0 or a negative number, which the
        // controller replaces with 30000 ms. The interval is stored before the base class
        // continues loading.
        autoRefresh.setRefreshInterval(mediationResponse.getRefreshInterval() * 1000);
        super.loadMediationSuccess(mediationResponse);
    }

    /**
     * @inheritDoc
     */
    @NonNull
    @UiThread
    @Override
    public BannerMediationAdapter buildMediationAdapter(@NonNull MediationCommand mediationCommand)
            throws InvalidConfigurationException {
        final BannerMediationListener mediationListener =
                new MediationListenerAdapter(mediationCommand);
        // The base command picks the build overload that matches its own type. The cast holds
        // because every factory method returns a BannerMediationAdapter.
        return (BannerMediationAdapter) mediationCommand.buildMediationAdapter(new BannerAdapterFactory(mediationListener));
    }

    /**
     * @inheritDoc
     */
    @Override
    public void notifyOnAdLoaded() {
        // A tracker left over from the previous ad would otherwise report visibility for this new
        // one.
        destroyVisibilityTracker();

        ImpressionOptions impressionOptions = adUnitStorage.getImpressionOptions();
        // If the container already meets the impression options, the impression is registered at
        // once. Otherwise registration waits for onViewVisible from a new tracker.
        if (visibilityChecker.isVisible(containerView, impressionOptions)) {
            registerImpressionIfReady();
        } else {
            visibilityTracker = createVisibilityTracker(impressionOptions);
            if (visibilityTracker != null) {
                visibilityTracker.setListener(this);
            } else {
                notifyOnAdFailed(ResponseStatus.ERROR);
                return;
            }
        }

        if (callback != null) {
            callback.onAdLoaded(this);
        }
    }

    /**
     * Factory method for a {@link ViewVisibilityTracker} on the
     * {@link #containerView}; may return null.
     */
    @Nullable
    @VisibleForTesting
    public ViewVisibilityTracker createVisibilityTracker(@NonNull VisibilityOptions impressionOptions) {
        return ViewVisibilityTracker.from(containerView, impressionOptions, visibilityChecker);
    }


    /**
     * @inheritDoc
     */
    @Override
    public void notifyOnAdFailed(@NonNull ResponseStatus errorStatus) {
        destroyVisibilityTracker();
        // The ad is marked loaded even on failure, so auto refresh still schedules a reload and
        // the failed slot gets retried after the interval.
        autoRefresh.markAdLoaded();

        if (callback != null) {
            callback.onAdFailed(this, errorStatus);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void notifyOnAdOpened() {
        destroyVisibilityTracker();
        // After a RefreshTask runs it clears refreshScheduled, while the enabled, adLoaded and
        // paused flags keep their values. Re-evaluating here therefore schedules the next refresh.
        autoRefresh.updateSchedule();

        if (callback != null) {
            callback.onAdOpened(this);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void notifyOnAdClicked() {
        destroyVisibilityTracker();

        if (callback != null) {
            callback.onAdClicked(this);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void notifyOnAdClosed() {
        destroyVisibilityTracker();

        if (callback != null) {
            callback.onAdClosed(this);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    @RequiresPermission(value = Manifest.permission.INTERNET)
    public void onRefresh() {
        reloadAd();
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onViewVisible(@NonNull View view) {
        // The tracker reports the container on screen, so the pending impression is registered
        // now.
        registerImpressionIfReady();
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onViewInvisible(@NonNull View view) {
        // This sets paused, and the refresh stays paused until markResumed runs. In this class
        // that happens only in onActivityResumed.
        autoRefresh.markPaused();
    }

    /**
     * Registers the impression for the already loaded ad (if ready),
     * otherwise logs why it can't be shown.
     */
    @VisibleForTesting
    public void registerImpressionIfReady() {
        // Marking loaded comes first, so refresh scheduling starts even when the impression below
        // cannot be registered.
        autoRefresh.markAdLoaded();

        // The impression is registered only when the base class reports the ad ready and an
        // adapter exists. Otherwise the state is logged and nothing is shown.
        if (isReady() && adapter != null) {
            adapter.registerImpression();
            return;
        }

        Logger.info(
                "Can't show ad ID: " + adUnitId
                        + ". Cause it's not ready."
                        + " State is " + adState);
    }

    /**
     * Destroys the view visibility tracker and sets it to null.
     */
    private void destroyVisibilityTracker() {
        if (visibilityTracker != null) {
            visibilityTracker.destroy();
            visibilityTracker = null;
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    @RequiresPermission(value = Manifest.permission.INTERNET)
    public void reloadAd() {
        // Refreshes and post-click reloads both go through the ordinary load path, so they follow
        // the same mediation flow as the first load.
        loadAd();
    }

    /**
     * Adapters factory related with the display ad lifecycle.
     */
    @VisibleForTesting
    class BannerAdapterFactory extends MediationAdapterFactory {

        @NonNull
        public final Activity activity;

        @NonNull
        public final BannerMediationListener listener;

        /**
         * Each factory is bound to one mediation listener, so every adapter it builds reports to
         * the same command's listener.
         */
        private BannerAdapterFactory(@NonNull BannerMediationListener listener) {
            this.listener = listener;
            // The constructor only accepts an Activity as context, and the adapters below need an
            // Activity to host their views.
            this.activity = (Activity) BannerAdImpl.this.context;
        }

        @NonNull
        @Override
        public MediationAdapter build(@NonNull GetClientAdCommand command)
                throws InvalidConfigurationException {
            return createClientAdapter(command);
        }

        @NonNull
        @Override
        public MediationAdapter build(@NonNull GetServerAdCommand command)
                throws InvalidConfigurationException {
            return createServerAdapter(command);
        }

        @NonNull
        @Override
        public MediationAdapter build(@NonNull ShowAdCommand command)
                throws InvalidConfigurationException {
            return createShowAdapter(command);
        }

        @NonNull
        public BannerMediationAdapter createClientAdapter(@NonNull GetClientAdCommand command)
                throws InvalidConfigurationException {
            final String friendlyName = command.getAdNetworkId();
            // Client-side networks get the current user profile, the banner size, the device
            // location and the network's own settings from the command.
            AdRequestData adRequestData = new AdRequestData.Builder()
                    .setUserProfile(UserDataStorage.getInstance().getUserData())
                    .setBannerSize(BannerAdImpl.this.bannerSize)
                    .setLocation(DeviceUtils.getLocation(
                            BannerAdImpl.this.context.getApplicationContext()))
                    .setServerParameters(command.getAdNetworkSettings())
                    .build();

            // The network id selects an adapter from the same registry whose names were passed to
            // the base class, and the ad renders into containerView.
            return BannerMediationRegistry
                    .create(friendlyName,
                            activity,
                            containerView,
                            adRequestData,
                            listener,
                            MediationLogger.LOGGER);
        }

        @NonNull
        public BannerMediationAdapter createShowAdapter(@NonNull ShowAdCommand command)
                throws InvalidConfigurationException {
            // A show command already carries the HTML and callbacks, so no further request is
            // made. The MRAID adapter renders that markup directly.
            return new MraidBannerAdapter(activity, containerView, command.getHtml(),
                    command.getCallbacks(),
                    listener);
        }

        @NonNull
        public BannerMediationAdapter createServerAdapter(@NonNull GetServerAdCommand command)
                throws InvalidConfigurationException {
            String bid = command.getRequestData();
            String signature = command.getMediationToken();

            // TextUtils.isEmpty treats both null and "" as missing. Without the bid and the token
            // the server request cannot be built, so adapter creation fails with
            // InvalidConfigurationException.
            if (TextUtils.isEmpty(bid) || TextUtils.isEmpty(signature)) {
                throw new InvalidConfigurationException("Not all mandatory parameters are present");
            }

            // The second request reuses this ad's unit id, size and storage, plus the command's
            // token and bid. It gets its own HttpClient.
            final GetAdCall getAdCall = new GetAdCall(BannerAdImpl.this.adUnitId,
                    BannerMediationRegistry.availableNames(), AdType.BANNER,
                    BannerAdImpl.this.bannerSize,
                    signature, bid, BannerAdImpl.this.adUnitStorage, new HttpClient());


            // The server adapter receives the call wrapped as a GetAdLoadable, so it can perform
            // the fetch itself before rendering.
            return new MraidBannerServerAdapter(activity, containerView, command,
                    new GetAdLoadable(activity, getAdCall),
                    listener);
        }
    }

    /**
     * Mediation listener bound to this ad and the given mediation command.
     */
    private final class MediationListenerAdapter
            extends BaseMediationAdapterListener<BannerMediationAdapter, BannerAdImpl>
            implements BannerMediationListener {

        private MediationListenerAdapter(@NonNull MediationCommand mediationCommand) {
            // The base listener gets this ad and the command, so adapter events reach this ad's
            // notifyOnAd* methods together with the command they belong to.
            super(BannerAdImpl.this, mediationCommand);
        }

    }

}
