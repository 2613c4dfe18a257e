/*
 * Looks up Play services' advertising-id client by reflection, so the SDK builds and runs without
 * that library, and keeps the info object it returns. The getters then call that object's methods
 * by name and treat any failure as no value.
 */
package com.belbelix.sdk.device;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.belbelix.sdk.logger.Logger;

/**
 * Reads the Google advertising id and its limit-tracking flag through Play services' client, when
 * the app has that library; without it there is no advertising id.
 */
public class AdvertisingIdInfoRetriever {

    @Nullable
    public final Object info;

    /**
     * Blocks while the id is fetched, so it must run off the main thread; every failure leaves
     * info null instead of throwing.
     */
    @WorkerThread
    public AdvertisingIdInfoRetriever(@NonNull Context context) {
        Object result = null;
        try {
            result = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                    .getMethod("getAdvertisingIdInfo", Context.class)
                    .invoke(null, context);
        } catch (ClassNotFoundException e) {
            // Play services' client is not in the app
        } catch (Exception e) {
            Logger.debug("Advertising id not available", e);
        }
        this.info = result;
    }

    @Nullable
    public String getAdvertisingId() {
        final Object id = call("getId");
        // A null info and a result that is not a String both give null.
        return id instanceof String ? (String) id : null;
    }

    public boolean isLimitAdTrackingEnabled() {
        // A null result from call counts as false, so with no info tracking is reported as not
        // limited.
        return Boolean.TRUE.equals(call("isLimitAdTrackingEnabled"));
    }

    @Nullable
    private Object call(@NonNull String method) {
        if (info == null) {
            return null;
        }
        try {
            // Any reflection failure, such as a method that is not there, gives null.
            return info.getClass().getMethod(method).invoke(info);
        } catch (Exception e) {
            return null;
        }
    }
}
