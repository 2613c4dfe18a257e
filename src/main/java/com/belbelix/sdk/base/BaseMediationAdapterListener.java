/*
 * Relays one mediation adapter's callbacks back to its ad. Each public callback first checks that
 * this listener's command is still the one at the ad's command cursor. If it is not, the event is
 * dropped; otherwise an overridable handler runs. A load failure either moves the cursor on and
 * loads a fresh adapter, or, at the end of the chain, resets the ad and reports failure. A
 * successful load promotes the pending adapter to the current one. Impressions and clicks are
 * reported once per load to the server and to any third-party URLs, and listener notifications are
 * posted to the UI handler.
 */
package com.belbelix.sdk.base;

import android.os.SystemClock;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.Latency;
import com.belbelix.sdk.mediation.Latent;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationListener;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.network.CallbackReportRequest;
import com.belbelix.sdk.network.ClickApiRequest;
import com.belbelix.sdk.network.ExternalReportApiRequest;
import com.belbelix.sdk.network.ImpressionApiRequest;

import java.util.Collections;
import java.util.List;

/**
 * Implementation of a {@link MediationListener} which is responsible for messaging between internal mediation adapter and BaseAd.
 */
public class BaseMediationAdapterListener<Adapter extends MediationAdapter, T extends BaseAd<Adapter>> implements MediationListener {

    /**
     * One builder per listener. The client measure starts in onStartLoad and stops in
     * onFailedToLoad or onBannerLoaded. Its build is sent only with the load reports for
     * GET_CLIENT_AD commands.
     */
    @NonNull
    public final Latency.Builder latency = new Latency.Builder();

    @NonNull
    public final T ad;

    /**
     * The command this adapter was built for; it is compared with the ad's cursor to tell whether
     * events from this adapter still count.
     */
    @NonNull
    public final MediationCommand mediationCommand;

    /**
     * A flag indicating whether the show ad event has been reported (impression of the specific mediation adapter)
     */
    public boolean impressionRecorded;

    /**
     * A flag indicating whether the click ad event has been reported (click of the specific mediation adapter)
     */
    public boolean clickRecorded;

    public BaseMediationAdapterListener(@NonNull T ad,
                                        @NonNull MediationCommand mediationCommand) {
        this.ad = ad;
        this.mediationCommand = mediationCommand;
    }

    @Override
    public final void onStartLoad() {
        // Events from an adapter whose command the cursor has already moved past are dropped, so a
        // late callback from a superseded adapter cannot change the ad.
        if (isUnknownMediationCommand(mediationCommand)) {
            return;
        }
        onStartLoad(mediationCommand);
    }

    @CallSuper
    public void onStartLoad(@NonNull MediationCommand mediationCommand) {
        Logger.info(String.format("Ad from [%s] network is start load", mediationCommand.getAdNetworkId()));
        Logger.debug("With token: " + mediationCommand.getMediationToken());

        latency.startClientMeasure();

        // Starts the adapter timeout from the command's clamped timeout; onFailedToLoad and
        // onBannerLoaded both cancel it.
        ad.timeoutController.start(mediationCommand.getAdapterTimeoutMillis());
    }

    @Override
    public final void onFailedToLoad(@NonNull AdapterStatus adapterStatus) {
        if (isUnknownMediationCommand(mediationCommand)) {
            return;
        }
        onFailedToLoad(mediationCommand, adapterStatus);
    }

    @CallSuper
    public void onFailedToLoad(@NonNull MediationCommand mediationCommand, @NonNull AdapterStatus adapterStatus) {
        Logger.info(String.format("Ad from [%s] network is failed to load", mediationCommand.getAdNetworkId()));
        Logger.debug("With status: " + adapterStatus + ", with token: " + mediationCommand.getMediationToken());

        // Stopped before the report below builds the latency, so the measure spans from load start
        // to failure.
        latency.stopClientMeasure();

        ad.timeoutController.cancel();

        // Only client-side loads are reported here. getType can be overridden, so a server command
        // with an attached show command reports under that command's type.
        if (mediationCommand.getType() == CommandType.GET_CLIENT_AD) {
            new ExternalReportApiRequest()
                    .withAdUnitId(ad.adUnitId)
                    .withAvailableAdapters(ad.availableAdapters)
                    .withBannerType(ad.adType)
                    .withAdNetworkId(mediationCommand.getAdNetworkId())
                    .withMediationToken(mediationCommand.getMediationToken())
                    .withLatency(latency.build())
                    .setStatus(adapterStatus)
                    .post(ad.context.getApplicationContext());
        }

        // The failed pending adapter is invalidated before another one may replace it in
        // ad.newAdapter.
        if (ad.newAdapter != null) {
            ad.newAdapter.invalidateAd();
        }

        // Falls through to the next command when the cursor has one, with the step run later on
        // the UI handler. Once the cursor advances, this listener's command no longer matches it
        // unless the next command is equal, so further events from the failed adapter are ignored.
        if (ad.mediationCommandCursor != null && ad.mediationCommandCursor.hasNext()) {

            BaseAd.UI_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ad.mediationCommandCursor = ad.mediationCommandCursor.next();
                        MediationCommand mediationCommand = ad.mediationCommandCursor.getCommand();
                        ad.newAdapter = ad.buildMediationAdapter(mediationCommand);
                        ad.newAdapter.loadAd();
                    } catch (InvalidConfigurationException ex) {
                        Logger.error("Exception in mediation response", ex);
                        if (ad.adState == AdState.LOADING) {
                            ad.setAdState(AdState.INITIAL);
                        }
                        ad.notifyOnAdFailed(ResponseStatus.ERROR);
                    }
                }
            });
        } else {

            // End of the chain: the adapter status maps one to one onto the ad-level status, e.g.
            // EMPTY becomes ResponseStatus.EMPTY.
            ResponseStatus responseStatus = null;
            switch (adapterStatus) {
                case OK:
                    responseStatus = ResponseStatus.OK;
                    break;

                case EMPTY:
                    responseStatus = ResponseStatus.EMPTY;
                    break;

                case ERROR:
                    responseStatus = ResponseStatus.ERROR;
                    break;
            }

            // Only a loading ad is reset, so a state the ad has already left is not overwritten.
            if (ad.adState == AdState.LOADING) {
                ad.setAdState(AdState.INITIAL);
            }

            final ResponseStatus finalResponseStatus = responseStatus;
            BaseAd.UI_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    ad.notifyOnAdFailed(finalResponseStatus);
                }
            });
        }
    }

    @Override
    public final void onBannerLoaded() {
        if (isUnknownMediationCommand(mediationCommand)) {
            return;
        }
        onBannerLoaded(mediationCommand);
    }

    @CallSuper
    public void onBannerLoaded(@NonNull MediationCommand mediationCommand) {
        Logger.info(String.format("Ad from [%s] network is loaded", mediationCommand.getAdNetworkId()));
        Logger.debug("With token: " + mediationCommand.getMediationToken());

        latency.stopClientMeasure();

        // The previously shown adapter is invalidated and replaced by the pending one that just
        // loaded. ad.newAdapter is then cleared, so a later failure does not invalidate the ad now
        // on display.
        if (ad.adapter != null) {
            ad.adapter.invalidateAd();
            ad.adapter = null;
        }
        ad.adapter = ad.newAdapter;
        ad.newAdapter = null;

        ad.timeoutController.cancel();

        // Reset on each load so the new ad reports its own impression and click once each.
        impressionRecorded = false;
        clickRecorded = false;

        ad.setAdState(AdState.LOADED);
        // Elapsed realtime records when this ad loaded, unaffected by wall-clock changes.
        ad.timeOfLoadMillis = SystemClock.elapsedRealtime();

        BaseAd.UI_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                ad.notifyOnAdLoaded();
            }
        });

        if (mediationCommand.getType() == CommandType.GET_CLIENT_AD) {
            new ExternalReportApiRequest()
                    .withAdUnitId(ad.adUnitId)
                    .withAvailableAdapters(ad.availableAdapters)
                    .withBannerType(ad.adType)
                    .withAdNetworkId(mediationCommand.getAdNetworkId())
                    .withMediationToken(mediationCommand.getMediationToken())
                    .withLatency(latency.build())
                    .setStatus(AdapterStatus.OK)
                    .post(ad.context.getApplicationContext());
        }
    }

    @Override
    public final void onBannerShow() {
        // Delegates with no third-party URLs; the staleness check happens in the overload.
        onBannerShow(Collections.<String>emptyList());
    }

    @Override
    public final void onBannerShow(@NonNull List<String> thirdPartyImpressionUrls) {
        if (isUnknownMediationCommand(mediationCommand)) {
            return;
        }
        onBannerShow(mediationCommand, thirdPartyImpressionUrls);
    }

    @CallSuper
    public void onBannerShow(@NonNull MediationCommand mediationCommand, @NonNull List<String> thirdPartyImpressionUrls) {
        // Reports at most one impression per load; only onBannerLoaded clears the flag.
        if (impressionRecorded) {
            return;
        }
        impressionRecorded = true;

        Logger.info(String.format("Ad from [%s] network is shown", mediationCommand.getAdNetworkId()));
        Logger.debug("With token: " + mediationCommand.getMediationToken());

        ad.adUnitStorage.startRequestTimeoutByImpression();

        ad.setAdState(AdState.IMPRESSION);

        BaseAd.UI_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                ad.notifyOnAdOpened();
            }
        });

        // The impression carries the current adapter's own latency through getLatency, not this
        // listener's builder. It is null when that adapter is not Latent.
        new ImpressionApiRequest()
                .withAdUnitId(ad.adUnitId)
                .withAvailableAdapters(ad.availableAdapters)
                .withBannerType(ad.adType)
                .withAdNetworkId(mediationCommand.getAdNetworkId())
                .withMediationToken(mediationCommand.getMediationToken())
                .withLatency(getLatency())
                .post(ad.context.getApplicationContext());

        // Each third-party URL gets its own request; an empty list sends none.
        for (String url : thirdPartyImpressionUrls) {
            new CallbackReportRequest()
                    .setUrl(url)
                    .post(ad.context.getApplicationContext());
        }
    }

    @Override
    public final void onBannerClicked() {
        if (isUnknownMediationCommand(mediationCommand)) {
            return;
        }
        // A plain click carries no third-party URLs, so an impression reported through its
        // fallback also sends none.
        onBannerClicked(mediationCommand, Collections.<String>emptyList(), Collections.<String>emptyList());
    }

    @Override
    public final void onBannerClicked(@NonNull List<String> thirdPartyClickUrls, @NonNull List<String> thirdPartyImpressionUrls) {
        if (isUnknownMediationCommand(mediationCommand)) {
            return;
        }
        onBannerClicked(mediationCommand, thirdPartyClickUrls, thirdPartyImpressionUrls);
    }

    @CallSuper
    public void onBannerClicked(@NonNull MediationCommand mediationCommand,
                                @NonNull List<String> thirdPartyClickUrls,
                                @NonNull List<String> thirdPartyImpressionUrls) {
        // clickRecorded is set before the impression fallback below, and that fallback returns at
        // once if the impression was already recorded.
        if (clickRecorded) {
            return;
        }
        clickRecorded = true;

        if (!impressionRecorded) {
            //the impression wasn't reported so let's report it now as can't click without showing...
            onBannerShow(mediationCommand, thirdPartyImpressionUrls);
        }

        Logger.info(String.format("Ad from [%s] network is clicked", mediationCommand.getAdNetworkId()));
        Logger.debug("With token: " + mediationCommand.getMediationToken());

        ad.adUnitStorage.startRequestTimeoutByClick();

        // After the fallback the state goes IMPRESSION then CLICK, and the opened and clicked
        // notifications are posted in that order.
        ad.setAdState(AdState.CLICK);

        BaseAd.UI_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                ad.notifyOnAdClicked();
            }
        });

        // Unlike the impression report, the click report sends no latency.
        new ClickApiRequest()
                .withAdUnitId(ad.adUnitId)
                .withAvailableAdapters(ad.availableAdapters)
                .withBannerType(ad.adType)
                .withAdNetworkId(mediationCommand.getAdNetworkId())
                .withMediationToken(mediationCommand.getMediationToken())
                .post(ad.context.getApplicationContext());

        for (String url : thirdPartyClickUrls) {
            new CallbackReportRequest()
                    .setUrl(url)
                    .post(ad.context.getApplicationContext());
        }
    }

    @Override
    public final void onBannerClose() {
        if (isUnknownMediationCommand(mediationCommand)) {
            return;
        }
        onBannerClose(mediationCommand);
    }

    @CallSuper
    private void onBannerClose(@NonNull MediationCommand mediationCommand) {
        Logger.info(String.format("Ad from [%s] network is closed", mediationCommand.getAdNetworkId()));
        Logger.debug("With token: " + mediationCommand.getMediationToken());

        // Closing returns the ad to INITIAL from whatever state it was in.
        ad.setAdState(AdState.INITIAL);

        BaseAd.UI_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                ad.notifyOnAdClosed();
            }
        });
    }

    /**
     * True when the ad has no cursor or the cursor's current command differs from the given one by
     * equals; every caller passes this listener's own command.
     */
    public boolean isUnknownMediationCommand(@NonNull MediationCommand mediationCommand) {
        return ad.mediationCommandCursor == null ||
                !mediationCommand.equals(ad.mediationCommandCursor.getCommand());
    }

    /**
     * Reads ad.adapter, the adapter promoted in onBannerLoaded.
     */
    @Nullable
    private Latency getLatency() {
        if (ad.adapter instanceof Latent) {
            return ((Latent) ad.adapter).getLatency();
        }
        return null;
    }

}
