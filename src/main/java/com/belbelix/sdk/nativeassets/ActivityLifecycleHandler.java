/*
 * Registered as an application lifecycle callback, it ignores every event except destruction,
 * which it forwards to whatever ActivityHandler is set at that moment. setCachedAd returns this,
 * so the handler can be set and registered in one expression. Setting null stops the forwarding
 * without unregistering the callback.
 */
package com.belbelix.sdk.nativeassets;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Hands each destroyed Activity to the cached ad, which cleans up when it is the ad's own.
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    @Nullable
    public ActivityHandler cachedAd;

    @NonNull
    public ActivityLifecycleHandler setCachedAd(@Nullable ActivityHandler cachedAd) {
        this.cachedAd = cachedAd;
        return this;
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // The field is read into a local once, so a setCachedAd(null) between the check and the
        // call can't cause a null dereference.
        final ActivityHandler handler = cachedAd;
        if (handler != null) {
            handler.handleActivity(activity);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }
}
