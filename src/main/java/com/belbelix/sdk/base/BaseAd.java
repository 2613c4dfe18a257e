package com.belbelix.sdk.base;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;

import com.belbelix.sdk.ContextInitializer;
import com.belbelix.sdk.RequestScheduler;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.network.MediationCall;
import com.belbelix.sdk.network.MediationLoader;
import com.belbelix.sdk.network.ServerException;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.MediationResponse;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * An abstract interface for implementing ad unit classes.
 * It handles all the behavioural logic for communicating with the mediation servers.
 *
 * @param <Adapter> the generic adapter managed by the implementer ad unit.
 */
public abstract class BaseAd<Adapter extends MediationAdapter> implements
        TimeoutTimer.TimeoutListener,
        Loader.Callback {

    /**
     * Main-thread handler shared by all ads, so timeouts fire on the UI thread.
     */
    @NonNull
    public static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    @NonNull
    public final String id;
    @NonNull
    public final Context context;
    @NonNull
    public final String adUnitId;
    @NonNull
    public final AdType adType;
    @NonNull
    public final BannerSize bannerSize;
    @NonNull
    public final Set<String> availableAdapters;
    /**
     * Stays null when RequestScheduler init fails in the constructor. loadAd then does nothing and
     * isReady returns false.
     */
    @Nullable
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public AdState adState;
    @NonNull
    public final Loader.Loadable loadable;
    @NonNull
    public final TimeoutTimer timeoutController;
    @NonNull
    public final AdUnitStorage adUnitStorage;

    @Nullable
    public MediationCommandCursor mediationCommandCursor;

    @Nullable
    public Loader loader;
    @Nullable
    public Adapter adapter;
    /**
     * Adapter for the load in progress, held apart from adapter. Both receive lifecycle calls and
     * are destroyed together.
     */
    @Nullable
    @VisibleForTesting
    public Adapter newAdapter;
    /**
     * Cleared at the start of each mediation load. In LOADED state a null value forces a new load
     * instead of reusing the ad.
     */
    @Nullable
    @VisibleForTesting
    public Long timeOfLoadMillis;

    public BaseAd(
            @NonNull final Context context,
            @NonNull final String adUnitId,
            @NonNull final AdType adType,
            @NonNull final BannerSize bannerSize,
            @NonNull final Set<String> availableAdapters,
            @NonNull final AdUnitStorage adUnitStorage
    ) {
        // Random per-instance id, distinct from adUnitId, which many ads can share.
        this.id = UUID.randomUUID().toString();
        this.context = context;
        this.adUnitId = adUnitId;
        this.adType = adType;
        this.bannerSize = bannerSize;
        // Read-only view over the caller's set; MediationCall receives the set itself.
        this.availableAdapters = Collections.unmodifiableSet(availableAdapters);
        this.adUnitStorage = adUnitStorage;
        this.loadable = new MediationLoader(
                context,
                new MediationCall(
                        adUnitId,
                        availableAdapters,
                        adType,
                        bannerSize,
                        adUnitStorage,
                        new HttpClient()
                )
        );
        this.timeoutController = new TimeoutTimer(UI_HANDLER, this);

        ContextInitializer.init(context);

        // On scheduler init failure the constructor returns early. adState is left null, so this
        // ad never loads.
        try {
            RequestScheduler.init(context);
        } catch (InvalidConfigurationException e) {
            Logger.error(e.getMessage());
            return;
        }

        adState = AdState.INITIAL;

        Logger.info("Created "
                + this.adType
                + " banner: \n"
                + "with id: " + this.id + "\n"
                + "with adUnit id: " + this.adUnitId + "\n"
                + "with size: " + this.bannerSize);
    }

    /**
     * Forward to implemented adapters the method.
     */
    @UiThread
    @CallSuper
    public void onActivityResumed() {
        if (adapter != null) {
            adapter.onActivityResumed();
        }

        if (newAdapter != null) {
            newAdapter.onActivityResumed();
        }
    }

    /**
     * Forward to implemented adapters the method.
     */
    @UiThread
    @CallSuper
    public void onActivityPaused() {
        if (adapter != null) {
            adapter.onActivityPaused();
        }

        if (newAdapter != null) {
            newAdapter.onActivityPaused();
        }
    }

    /**
     * Forward to implemented adapters the method and destroy the Ad.
     */
    @UiThread
    @CallSuper
    public void onActivityDestroyed() {
        destroy();
    }

    @NonNull
    public String getAdUnitId() {
        return adUnitId;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    public boolean isReady() {
        // A null state from failed init counts as not ready.
        return adState != null && adState.isLoaded();
    }

    /**
     * Forward to implemented adapters the method and destroy the Ad.
     */
    @UiThread
    @CallSuper
    public void destroy() {
        if (adapter != null) {
            adapter.onActivityDestroyed();
        }

        if (newAdapter != null) {
            newAdapter.onActivityDestroyed();
        }

        if (loader != null) {
            loader.release();
            loader = null;
        }

        // Cancels the pending timeout so onTimeout does not reach a destroyed adapter.
        this.timeoutController.cancel();

        Logger.info("Destroy ad ID: " + adUnitId);
    }

    /**
     * Loads ad if the state is {@link AdState#INITIAL}, {@link AdState#IMPRESSION} or
     * {@link AdState#CLICK} and the request timeout has elapsed. In {@link AdState#LOADED}
     * state just notifies the publisher for the loaded ad, unless its TTL has expired.
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    @UiThread
    public void loadAd() {
        // Enforced at runtime as well as by the annotation: calling off the main thread throws.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("This method must be called from the UI thread");
        }

        if (adState == null) {
            return;
        }

        Logger.info("Loading ad ID: " + adUnitId);
        Logger.info(String.format("Ad state is [%s]", adState));

        // LOADED reuses the ad until its TTL expires. IMPRESSION, CLICK and INITIAL are throttled
        // by the request timeout. LOADING falls to default and is ignored, so a second load never
        // starts while one is in progress.
        switch (adState) {
            case LOADED:
                if (timeOfLoadMillis != null
                        && !adUnitStorage.isTtlExpired(timeOfLoadMillis)) {
                    Logger.info("Ad has been loaded already");
                    notifyOnAdLoaded();
                    return;
                }
                loadMediation();
                break;
            case IMPRESSION:
            case CLICK:
            case INITIAL:
                if (adUnitStorage.isRequestTimeoutElapsed()) {
                    loadMediation();
                } else {
                    Logger.info(String.format("Too many requests. Next loading after %s seconds",
                            adUnitStorage.getRequestTimeoutRemainingSeconds()));
                    // A throttled load reports ERROR to the publisher at once, without a network
                    // call.
                    loadMediationFailure(ResponseStatus.ERROR);
                }
                break;
            default:
                Logger.info(String.format("Ad state is in [%s] state, can't load", adState));

                break;
        }
    }

    /**
     * Routine that should be called when we need to clear Ad's current data.
     */
    @UiThread
    @CallSuper
    public void clear() {
        // Unlike destroy, this leaves the adapters and the timeout in place.
        if (loader != null) {
            loader.release();
            loader = null;
        }
    }

    /**
     * Set the new state for Ad.
     *
     * @param adState new Ad State
     */
    public void setAdState(@NonNull AdState adState) {
        this.adState = adState;
        Logger.debug("Banner in " + adState.name() + " state");
    }

    /**
     * Loads the ad information from mediation server and followed by the
     * {@link #loadMediationSuccess(MediationResponse)} or
     * {@link #loadMediationFailure(ResponseStatus)}.
     */
    @UiThread
    public void loadMediation() {
        // Cleared first so TTL checks never treat an unfinished load as a fresh LOADED ad.
        timeOfLoadMillis = null;
        setAdState(AdState.LOADING);
        getLoader().startLoading(loadable, this);
    }

    /**
     * On successful mediation load, the method will try to load the requested ad
     * and will fail if the mediation command is not supported.
     *
     * @param response the mediation response model.
     */
    @UiThread
    public void onLoadMediationSuccess(@NonNull final MediationResponse response) {
        loadMediationSuccess(response);
    }

    /**
     * On successful mediation load, the method will try to load the requested ad
     * and will fail if the mediation command is not supported.
     *
     * @param response the mediation response model.
     */
    @UiThread
    @CallSuper
    public void loadMediationSuccess(@NonNull final MediationResponse response) {
        try {
            // Starts at the first command. An empty list throws here and is reported as ERROR.
            mediationCommandCursor = new MediationCommandCursor(response.getMediationCommands(), 0);
            newAdapter = buildMediationAdapter(mediationCommandCursor.getCommand());
            newAdapter.loadAd();
        } catch (InvalidConfigurationException e) {
            Logger.error("Exception in mediation response", e);
            loadMediationFailure(ResponseStatus.ERROR);
        }
    }

    /**
     * When mediation loading fails the method will handle the error.
     *
     * @param status the status of the response.
     */
    @UiThread
    @CallSuper
    public void loadMediationFailure(@NonNull ResponseStatus status) {
        // Only leaves LOADING. A failure reported for a throttled load keeps the earlier INITIAL,
        // IMPRESSION or CLICK state.
        if (adState == AdState.LOADING) {
            setAdState(AdState.INITIAL);
        }

        notifyOnAdFailed(status);
    }

    /**
     * Notifies the publisher that the ad is successfully loaded.
     */
    @UiThread
    public abstract void notifyOnAdLoaded();

    /**
     * Notifies the publisher that the ad was not loaded.
     *
     * @param status the failing status.
     */
    @UiThread
    public abstract void notifyOnAdFailed(@NonNull ResponseStatus status);

    /**
     * Notifies the publisher that the user has clicked on an ad.
     */
    @UiThread
    public abstract void notifyOnAdClicked();

    /**
     * Notifies the publisher that the ad was opened.
     */
    @UiThread
    public abstract void notifyOnAdOpened();

    /**
     * Notifies the publisher that the ad was closed.
     */
    @UiThread
    public abstract void notifyOnAdClosed();

    /**
     * Builds the mediation adapter for the given mediation command.
     *
     * @param mediationCommand the mediation command.
     * @return a mediation adapter.
     * @throws InvalidConfigurationException if the provided mediation command is not supported.
     */
    @NonNull
    @UiThread
    public abstract Adapter buildMediationAdapter(@NonNull final MediationCommand mediationCommand)
            throws InvalidConfigurationException;

    @Override
    @UiThread
    public void onLoadCompleted(@NonNull final Loader.Loadable loadable) {
        // A null response, or any status other than OK, is reported as EMPTY.
        final MediationResponse response = ((MediationLoader) loadable).getResponse();
        if (response != null && response.getStatus() == ResponseStatus.OK) {
            onLoadMediationSuccess(response);
        } else {
            loadMediationFailure(ResponseStatus.EMPTY);
        }
    }

    @Override
    @UiThread
    public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
        loadMediationFailure(ResponseStatus.EMPTY);
    }

    @Override
    @UiThread
    public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException exception) {
        // Server errors are logged by message only; other IO errors also include the stack trace.
        if (exception instanceof ServerException) {
            Logger.error(exception.getMessage());
        } else {
            Logger.error(exception.getMessage(), exception);
        }
        loadMediationFailure(ResponseStatus.ERROR);
    }

    /**
     * Only interrupts the pending newAdapter; the current adapter is left alone.
     */
    @Override
    public void onTimeout() {
        if (newAdapter != null) {
            newAdapter.interruptLoadAd();
        }
    }

    /**
     * Created lazily and released on clear or destroy, so the next load builds a fresh loader.
     */
    @NonNull
    public Loader getLoader() {
        if (loader == null) {
            loader = new Loader("Belbelix_Loader_Ad");
        }

        return loader;
    }

    /**
     * Used to step through mediation commands from the mediation response.
     */
    static final class MediationCommandCursor {

        @NonNull
        public final List<MediationCommand> commands;
        @NonNull
        public final MediationCommand command;
        public final int index;

        /**
         * Rejects an index past the end and a null entry, so a built cursor always holds a
         * non-null command. E.g. with 2 commands, indexes 0 and 1 are valid and 2 throws.
         */
        private MediationCommandCursor(@NonNull List<MediationCommand> commands,
                                       int index)
                throws InvalidConfigurationException {
            if (index >= commands.size()) {
                throw new InvalidConfigurationException(
                        "Command index [" + index + "] out of bounds, total [" + commands.size() + "]");
            }

            final MediationCommand command = commands.get(index);
            if (command == null) {
                throw new InvalidConfigurationException(
                        "Empty command at [" + index + "], total [" + commands.size() + "]");
            }

            this.commands = commands;
            this.command = command;
            this.index = index;
        }

        /**
         * Returns the current mediation command.
         *
         * @return the mediation command.
         */
        @NonNull
        public MediationCommand getCommand() {
            return command;
        }

        /**
         * Returns the next mediation command cursor.
         *
         * @return next mediation command cursor.
         * @throws InvalidConfigurationException if next command is not found.
         */
        @NonNull
        public MediationCommandCursor next() throws InvalidConfigurationException {
            return new MediationCommandCursor(commands, index + 1);
        }

        /**
         * Returns true if the commands hold another command.
         *
         * @return true if the commands hold another command.
         */
        public boolean hasNext() {
            // E.g. with 3 commands at index 1, 2 < 3 gives true. At index 2 it gives false, and
            // next() would throw.
            return index + 1 < commands.size();
        }
    }
}
