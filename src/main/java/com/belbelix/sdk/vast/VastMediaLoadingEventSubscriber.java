/*
 * Turns media cache results into Listener callbacks for one request URL. The static send methods
 * publish the result as a Bundle through the shared EventManager, and onReceive forwards only
 * events whose request_url equals this instance's requestUrl. An instance receives nothing until
 * it is subscribed to EventManager with getEventActions(), and forwards nothing while listener is
 * null.
 */
package com.belbelix.sdk.vast;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.VASTLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class VastMediaLoadingEventSubscriber implements EventSubscriber {

    /**
     * These two action strings must match the switch labels in onReceive and the actions published
     * by sendLoaded and sendError; an action missing from this list is never delivered to a
     * subscriber registered with it.
     */
    @NonNull
    public final static List<String> loadingActions = Collections.unmodifiableList(
            Arrays.asList("com.belbelix.sdk.vast.action.media.load.complete", "com.belbelix.sdk.vast.action.media.load.error"));

    @NonNull
    public static List<String> getEventActions() {
        return loadingActions;
    }

    @NonNull
    public final String requestUrl;

    @Nullable
    public Listener listener;

    public VastMediaLoadingEventSubscriber(@NonNull final String requestUrl) {
        this.requestUrl = requestUrl;
    }

    @Override
    public void onReceive(@NonNull Context context, @Nullable String action, @Nullable Bundle extras) {

        // A null action or null extras is logged and ignored before the switch, which would throw
        // a NullPointerException on a null string.
        if (action == null || extras == null) {
            VASTLog.d("VastMediaLoadingEventSubscriber received empty message");
            return;
        }


        switch (action) {

            case "com.belbelix.sdk.vast.action.media.load.complete": {
                if (null != listener) {
                    final String reqUrl = extras.getString("request_url");
                    // Events for other URLs are ignored, so many instances can share the bus; a
                    // bundle without request_url gives null, which never equals requestUrl.
                    if (requestUrl.equals(reqUrl)) {
                        final String cacheUrl = extras.getString("cache_url");
                        VASTLog.d("Vast media cached. Cache Url: " + cacheUrl);

                        // A complete event that carries no cache_url is reported to the listener
                        // as an error rather than a load.
                        if (null != cacheUrl) {
                            listener.onLoaded(reqUrl, cacheUrl);
                        } else {
                            VASTLog.d("Vast media cache url is null. Request Url: " + reqUrl);
                            listener.onError(reqUrl, "cache url is null");
                        }

                    }
                }
                break;
            }

            case "com.belbelix.sdk.vast.action.media.load.error": {
                if (listener != null) {
                    final String reqUrl = extras.getString("request_url");
                    if (requestUrl.equals(reqUrl)) {
                        final String errorMessage = extras.getString("error_message");
                        VASTLog.d("Vast media failed to cache. Request Url: " + reqUrl);

                        // errorMessage is null when sendError was given null or the key is absent.
                        listener.onError(reqUrl, errorMessage);
                    }
                }

                break;
            }

            // Reached only for actions other than the two above, which a subscription made with
            // getEventActions() does not request.
            default: {
                VASTLog.d("VastMediaLoadingEventSubscriber Unknown action [" + action + "]");
            }

        }


    }

    /**
     * The Bundle keys written here must stay in step with those read in onReceive.
     */
    public static void sendLoaded(@NonNull Context context, @NonNull String requestUrl, @NonNull String cacheUrl) {
        final Bundle bundle = new Bundle();
        bundle.putString("request_url", requestUrl);
        bundle.putString("cache_url", cacheUrl);

        EventManager.getInstance().publish(context, "com.belbelix.sdk.vast.action.media.load.complete", bundle);
    }

    public static void sendError(@NonNull Context context, @NonNull String requestUrl, @Nullable String message) {
        final Bundle bundle = new Bundle();
        bundle.putString("request_url", requestUrl);
        bundle.putString("error_message", message);

        EventManager.getInstance().publish(context, "com.belbelix.sdk.vast.action.media.load.error", bundle);
    }


    //////////////
    // Listener //
    //////////////
    public interface Listener {

        void onLoaded(@NonNull String requestUrl, @NonNull String cacheUrl);

        void onError(@NonNull String requestUrl, @Nullable String message);
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }


}
