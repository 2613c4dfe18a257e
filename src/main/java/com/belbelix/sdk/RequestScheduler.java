/*
 * Lazily builds one dispatcher backed by one HandlerThread, after checking that the manifest asks
 * for INTERNET, and hands every scheduled request to it. schedule calls init each time, so the
 * first schedule does the setup. init is synchronized so two first callers can't create two
 * threads. Once dispatcher is set it is never replaced.
 */
package com.belbelix.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.network.Request;
import com.belbelix.sdk.network.RequestDispatcher;
import com.belbelix.sdk.network.RetryingHandler;
import com.belbelix.sdk.network.http.HttpClient;

import java.util.Arrays;

/**
 * Sends the SDK's reports ({@link Request}s) one after the other on one background thread, retrying
 * each with back-off while it fails (see {@link RetryingHandler}).
 */
public final class RequestScheduler {

    /**
     * Null until init succeeds; while the permission check fails it stays null, and every schedule
     * repeats the check.
     */
    @Nullable
    public static RequestDispatcher dispatcher;

    private RequestScheduler() {
    }

    /**
     * Starts the sending thread once.
     *
     * @throws InvalidConfigurationException when the app's manifest does not ask for the network
     */
    public static synchronized void init(@NonNull Context context) throws InvalidConfigurationException {
        // Returns before any check once set, so repeated calls cost only the lock.
        if (dispatcher != null) {
            return;
        }
        // INTERNET is granted at install to every app whose manifest asks for it.
        final String[] permissions;
        try {
            permissions = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            throw new InvalidConfigurationException(e);
        }
        // A manifest with no uses-permission entries gives a null array, which is treated like a
        // missing INTERNET entry.
        if (permissions == null || !Arrays.asList(permissions).contains(Manifest.permission.INTERNET)) {
            throw new InvalidConfigurationException("The app's manifest lacks the INTERNET permission");
        }
        final HandlerThread thread = new HandlerThread("Belbelix_RequestScheduler");
        thread.start();
        // The application context is used so the handler keeps no Activity alive.
        dispatcher = new RequestDispatcher(
                new RetryingHandler(context.getApplicationContext(), thread.getLooper(), new HttpClient()));
    }

    public static void schedule(@NonNull Context context, @NonNull Request request) {
        try {
            // A failed check is logged and the request dropped; nothing is thrown to the caller.
            init(context);
        } catch (InvalidConfigurationException e) {
            Logger.error(e.getMessage());
            return;
        }
        // Non-null here, because init either set it or threw.
        dispatcher.sendRequest(0, request);
    }
}
