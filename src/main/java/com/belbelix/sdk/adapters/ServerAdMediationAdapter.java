/*
 * Fetches an ad description from the server through a Loader, then hands the returned
 * ShowAdCommand to an adapter built by the subclass and lets that adapter load the ad. loadAd
 * starts the loader with this object as its callback. onLoadCompleted checks the response, and
 * onShowAdCommandLoaded stores the command, builds the inner adapter and starts its load. Each
 * failure along that path reports AdapterStatus.ERROR to mediationListener. Activity lifecycle
 * calls are forwarded to the inner adapter once it exists, and invalidateAd sets isDestroyed so
 * that later loader callbacks are ignored.
 */
package com.belbelix.sdk.adapters;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationListener;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.network.GetAdLoadable;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.network.ServerException;
import com.belbelix.sdk.network.parsers.GetAdResponse;

import java.io.IOException;

/**
 * Mediation adapter that loads a {@link ShowAdCommand} through {@link GetAdLoadable}
 * and then delegates to the adapter created for that command.
 *
 * @param <Listener> the listener type that receives the callbacks
 * @param <Adapter>  the adapter type that loads the ad
 */
public abstract class ServerAdMediationAdapter<Listener extends MediationListener, Adapter extends MediationAdapter>
        implements MediationAdapter, Loader.Callback {


    @NonNull
    public final Context context;

    @NonNull
    public final GetServerAdCommand mediationCommand;

    @NonNull
    public final Loader.Loadable loadable;

    @NonNull
    public final Listener mediationListener;

    /**
     * Null until a ShowAdCommand arrives and initBelbelixAdapter succeeds; lifecycle and
     * invalidate calls skip it while null.
     */
    @Nullable
    public Adapter adapter;

    /**
     * Created lazily by getLoader; invalidateAd releases it and sets it back to null.
     */
    @Nullable
    public Loader loader;

    /**
     * Set by invalidateAd and never cleared in this class; once true, the loader callbacks and
     * interruptLoadAd return without notifying the listener.
     */
    public boolean isDestroyed;


    public ServerAdMediationAdapter(@NonNull Context context,
                                    @NonNull GetServerAdCommand mediationCommand,
                                    @NonNull GetAdLoadable loadable,
                                    @NonNull Listener listener) {

        this.context = context;
        this.mediationCommand = mediationCommand;
        this.loadable = loadable;
        this.mediationListener = listener;
    }

    @Override
    @CallSuper
    @UiThread
    public void onActivityPaused() {
        if (adapter != null) {
            adapter.onActivityPaused();
        }
    }

    @Override
    @CallSuper
    @UiThread
    public void onActivityResumed() {
        if (adapter != null) {
            adapter.onActivityResumed();
        }
    }

    @Override
    @CallSuper
    @UiThread
    public void onActivityDestroyed() {
        // Invalidating first releases the loader and sets isDestroyed before the inner adapter
        // hears of the destroy.
        invalidateAd();
        if (adapter != null) {
            adapter.onActivityDestroyed();
        }
    }

    @Override
    @CallSuper
    @UiThread
    public void loadAd() {
        // getLoader creates the loader on the first call; the outcome comes back through
        // onLoadCompleted, onLoadError or onLoadCanceled on this object.
        getLoader().startLoading(loadable, this);
    }

    @Override
    @CallSuper
    public void interruptLoadAd() {
        // Once invalidated, no failure is reported, so the listener never gets a second failure
        // callback from this path.
        if (isDestroyed) {
            return;
        }
        // Stops the loader and the inner adapter before the failure is reported.
        invalidateAd();
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    @CallSuper
    public void invalidateAd() {
        // The flag is set before the loader is released, so any loader callback that checks it
        // afterwards is dropped.
        isDestroyed = true;
        if (loader != null) {
            loader.release();
            loader = null;
        }
        if (adapter != null) {
            adapter.invalidateAd();
        }
    }

    @Override
    public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
        if (isDestroyed) {
            return;
        }
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException exception) {
        if (isDestroyed) {
            return;
        }

        // A ServerException is logged by its message only; any other IOException is logged with
        // its stack trace.
        if (exception instanceof ServerException) {
            Logger.error(exception.getMessage());
        } else {
            Logger.error(exception.getMessage(), exception);
        }
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
        if (isDestroyed) {
            return;
        }
        // The constructor only accepts a GetAdLoadable, and loadAd passes that object to the
        // loader, so the cast holds for this loader's callbacks.
        final GetAdResponse getAdResponse = ((GetAdLoadable) loadable).getResult();

        // A missing result and a status other than OK are both treated as a load failure.
        if (getAdResponse == null || getAdResponse.getStatus() != ResponseStatus.OK) {
            mediationListener.onFailedToLoad(AdapterStatus.ERROR);
            return;
        }

        final ShowAdCommand showAdCommand = getAdResponse.getMediationCommand();

        // Even an OK response can lack a command, and that also counts as a failure.
        if (showAdCommand == null) {
            mediationListener.onFailedToLoad(AdapterStatus.ERROR);
            return;
        }

        onShowAdCommandLoaded(showAdCommand);
    }

    public void onShowAdCommandLoaded(@NonNull ShowAdCommand showAdCommand) {
        // The command is stored on mediationCommand before the adapter is built, so it stays set
        // even if building fails.
        mediationCommand.setShowAdCommand(showAdCommand);
        try {
            // If the subclass throws InvalidConfigurationException, the listener receives ERROR
            // and no inner load is started.
            adapter = initBelbelixAdapter(showAdCommand);
        } catch (InvalidConfigurationException e) {
            mediationListener.onFailedToLoad(AdapterStatus.ERROR);
            return;
        }
        adapter.loadAd();
    }

    /**
     * Subclasses build the concrete adapter for the loaded command; throwing here makes the load
     * fail with ERROR.
     */
    public abstract Adapter initBelbelixAdapter(@NonNull ShowAdCommand commandUnit) throws InvalidConfigurationException;


    @NonNull
    public Loader getLoader() {
        if (loader == null) {
            // This runs on the first call, or on the first call after invalidateAd has cleared the
            // field.
            loader = new Loader("Belbelix_Loader_ServerAdMediation");
        }
        return loader;
    }
}
