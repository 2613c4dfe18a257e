/*
 * Wraps a NativeAssetsAdImpl so one loaded ad can be kept in a shared pool and handed out again.
 * Every NativeAssetsAd call is forwarded to the wrapped ad. The wrapper sets itself as that ad's
 * callback and passes load, failure, open and click events on to the publisher's callback, naming
 * itself as the source. It records when the current assets arrived and whether the user opened or
 * clicked them. destroy() and the ActivityHandler hook use those two facts and the ad unit's TTL
 * to choose between removing the ad from the pool and only detaching it from its views. Lifecycle
 * callbacks are registered on the Application so the wrapper hears about its Activity.
 */
package com.belbelix.sdk.nativeassets;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.view.View;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.belbelix.sdk.nativeassets.model.NativeAssets;
import com.belbelix.sdk.utils.ApplicationUtils;

import java.util.Collection;

public class CachedNativeAssetsAd implements NativeAssetsAd, ActivityHandler, NativeAssetsAdCallback {

    //region Members
    @NonNull
    public final NativeAssetsAdImpl ad;

    /**
     * The source the ad is stored in; on teardown the entry is removed by the wrapped ad's unit
     * id.
     */
    @NonNull
    public final NativeAssetsAdSource pool;

    /**
     * At most one handler is registered at a time, because registerLifecycleCallbacks unregisters
     * the previous one before installing a new one.
     */
    @Nullable
    public ActivityLifecycleHandler lifecycleHandler;

    /**
     * The publisher's listener, which may be null; each relay reads it once into a local so the
     * null check and the call use the same listener.
     */
    @Nullable
    public NativeAssetsAdCallback callback;

    /**
     * The last assets delivered; onAdLoaded compares by reference to tell a fresh set from a
     * repeat delivery.
     */
    @Nullable
    public NativeAssets nativeAssets;

    /**
     * Taken from the monotonic elapsedRealtime clock at construction and whenever new assets
     * arrive, so wall-clock changes do not affect the TTL check in isExpired.
     */
    public long loadTimeMillis;
    /**
     * Set by open or click events and reset when new assets arrive; once true, destroy and
     * handleActivity tear the ad down instead of keeping it.
     */
    public boolean interacted;
    //endregion

    public CachedNativeAssetsAd(@NonNull NativeAssetsAdImpl ad, @NonNull NativeAssetsAdSource pool) {
        this.ad = ad;
        this.pool = pool;
        // The wrapper takes over the inner ad's callback slot, so setCallback on the wrapper only
        // changes the publisher's listener, never this link.
        this.ad.setCallback(this);
        this.loadTimeMillis = SystemClock.elapsedRealtime();
    }

    /**
     * If no Application can be obtained from the context, nothing is registered and only a debug
     * message is logged.
     */
    public void registerLifecycleCallbacks(@NonNull Context context) {
        final Application application = ApplicationUtils.obtainFrom(context);
        if (application != null) {
            if (lifecycleHandler != null) {
                // The old handler is detached from this wrapper before it is unregistered, so
                // repeated pool loads for the same unit do not stack handlers.
                application.unregisterActivityLifecycleCallbacks(lifecycleHandler.setCachedAd(null));
            }

            lifecycleHandler = new ActivityLifecycleHandler().setCachedAd(this);
            application.registerActivityLifecycleCallbacks(lifecycleHandler);
        } else {
            Logger.debug("Not possible to obtain Application instance from current Context. Please don't forget to unregister");
        }
    }

    /**
     * This does nothing when no Application is available or no handler is registered.
     */
    public void unregisterLifecycleCallbacks(@NonNull Context context) {
        final Application application = ApplicationUtils.obtainFrom(context);
        if (application != null && this.lifecycleHandler != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleHandler.setCachedAd(null));
            this.lifecycleHandler = null;
        }
    }

    //region Ad overrides
    @NonNull
    @Override
    public String getAdUnitId() {
        return ad.getAdUnitId();
    }

    @NonNull
    @Override
    public Context getContext() {
        return ad.getContext();
    }

    @Override
    public boolean isReady() {
        return ad.isReady();
    }
    //endregion

    @RequiresPermission(Manifest.permission.INTERNET)
    @UiThread
    public void loadAd() {
        ad.loadAd();
    }

    //region NativeAssetsAd overrides
    @Nullable
    @Override
    public NativeAssetsAdCallback getCallback() {
        return callback;
    }

    @Override
    public void setCallback(@Nullable NativeAssetsAdCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public NativeAssetsConfig getConfig() {
        return ad.getConfig();
    }

    @Deprecated
    @UiThread
    @Override
    public void reloadAd() {
        ad.reloadAd();
    }

    @Override
    public void registerViewForImpression(@NonNull View view) {
        ad.registerViewForImpression(view);
    }

    @Override
    public void registerViewsForClick(@NonNull Collection<View> views) {
        ad.registerViewsForClick(views);
    }

    @Override
    public void registerAdChoiceViewForClick(@NonNull View adChoiceView) {
        ad.registerAdChoiceViewForClick(adChoiceView);
    }

    @Override
    public void unregisterViews() {
        ad.unregisterViews();
    }

    @Override
    public void destroy() {
        // Teardown happens only if the ad is not ready, was opened or clicked, or has passed its
        // TTL. Example: a ready ad with no click, still inside its TTL, only loses its view
        // bindings and stays in the pool with its callback link, so the next pool load for that
        // unit can return it.
        if (!ad.isReady() || interacted || isExpired()) {
            ad.destroy();
            pool.removeAd(ad.getAdUnitId());
            // The link is cleared after the wrapped ad is destroyed, so any late event from it is
            // no longer relayed.
            ad.setCallback(null);
            unregisterLifecycleCallbacks(getContext());
        } else {
            Logger.warn("[NativeAssetsAd] Destroyed Ad has no recorded impression. This behaviour may affect fillrate. Ad will be kept in cache");
            ad.unregisterViews();
        }
    }
    //endregion

    //region AdCallback overrides
    @Override
    public void onAdLoaded(@NonNull NativeAssetsAd ad, @NonNull NativeAssets nativeAssets) {
        // When the same assets object is delivered again, the interaction flag and load time stay
        // as they are. A new object resets both, which restarts the TTL window.
        if (this.nativeAssets != nativeAssets) {
            this.nativeAssets = nativeAssets;
            this.interacted = false;
            this.loadTimeMillis = SystemClock.elapsedRealtime();
        }

        final NativeAssetsAdCallback currentCallback = callback;
        if (currentCallback != null) {
            currentCallback.onAdLoaded(this, nativeAssets);
        }
    }

    @Override
    public void onAdFailed(@NonNull NativeAssetsAd ad, @NonNull ResponseStatus status) {
        final NativeAssetsAdCallback currentCallback = callback;
        if (currentCallback != null) {
            currentCallback.onAdFailed(this, status);
        }
    }

    @Override
    public void onAdOpened(@NonNull NativeAssetsAd ad) {
        interacted = true;

        final NativeAssetsAdCallback callback = this.callback;
        if (callback != null) {
            callback.onAdOpened(this);
        }
    }

    @Override
    public void onAdClicked(@NonNull NativeAssetsAd ad) {
        interacted = true;

        final NativeAssetsAdCallback callback = this.callback;
        if (callback != null) {
            callback.onAdClicked(this);
        }
    }
    //endregion

    //region ActivityHandler overrides
    @Override
    public void handleActivity(@NonNull Activity activity) {
        // This runs only for the Activity the ad was created with. Views are always unbound and
        // the handler is always unregistered. Unlike destroy(), a ready ad or a not-ready ad is
        // kept unless it has expired or was interacted with.
        if (activity.equals(getContext())) {
            ad.unregisterViews();
            if (isExpired() || interacted) {
                ad.destroy();
                pool.removeAd(ad.getAdUnitId());
                ad.setCallback(null);
            }

            unregisterLifecycleCallbacks(activity);
        }
    }
    //endregion

    public boolean isExpired() {
        // The TTL is looked up per ad unit for the NATIVE ad type.
        final AdUnitStorage adUnitStorage = AdUnitStorage.getInstance(getAdUnitId(), AdType.NATIVE);
        return adUnitStorage.isTtlExpired(loadTimeMillis);
    }

    public boolean isInteracted() {
        return interacted;
    }
}
