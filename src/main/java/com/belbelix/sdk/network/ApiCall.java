/*
 * Sends one JSON POST for an ad unit and interprets the parsed reply, keeping handshake and
 * do-not-disturb state in the shared AdUnitStorage. execute first calls ensureHandshake, which
 * runs a HandshakeCall if needed and refuses under do-not-disturb. It then builds the body from
 * createRequestJson, posts it to the URL from getEndpoint, and hands the body text to
 * parseResponse. Subclasses supply the endpoint and parser and may extend the JSON or override the
 * two hooks. An OK status stores the returned handshake; an HTTP status of 400 or above, or an
 * ERROR status, resets the handshake and sets do-not-disturb, so later ensureHandshake calls throw
 * while isDoNotDisturb reports it.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.network.http.ByteArrayHttpBody;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.http.HttpMethod;
import com.belbelix.sdk.network.http.HttpRequest;
import com.belbelix.sdk.network.http.HttpResponse;
import com.belbelix.sdk.network.parsers.ParsedResponse;
import com.belbelix.sdk.network.parsers.ResponseParsingException;

import java.io.IOException;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiCall<T extends ParsedResponse> {

    @NonNull
    public final String adUnitId;
    @NonNull
    public final AdType adType;
    @NonNull
    public final Set<String> inventory;
    @NonNull
    public final HttpClient httpClient;
    @NonNull
    public final AdUnitStorage adUnitStorage;

    /**
     * Built lazily by getHandshakeCall and then reused; if it is assigned beforehand, that
     * instance is used instead of building one.
     */
    @Nullable
    public HandshakeCall handshakeCall;

    public ApiCall(@NonNull String adUnitId,
                   @NonNull Set<String> inventory,
                   @NonNull AdType adType,
                   @NonNull AdUnitStorage adUnitStorage,
                   @NonNull HttpClient httpClient) {
        this.adUnitId = adUnitId;
        this.adType = adType;
        this.inventory = inventory;
        this.httpClient = httpClient;
        this.adUnitStorage = adUnitStorage;
    }

    /**
     * Blocks on the network, so it must run off the main thread; overrides must call through so
     * the handshake and status handling still happen.
     */
    @CallSuper
    @NonNull
    @WorkerThread
    public T execute(@NonNull Context context) throws IOException {

        // Runs before anything is built, so no request is sent without a valid handshake or while
        // do-not-disturb is set.
        ensureHandshake(context);

        try {

            final String url = getEndpoint(context);
            // TextUtils.isEmpty treats both null and "" as missing, so a subclass may return
            // either to abort with an IOException before any request.
            if (TextUtils.isEmpty(url)) {
                throw new IOException("Endpoint not found for <" + adUnitId + ">");
            }

            final String requestStr = createRequestJson(context).toString();
            Logger.debug(String.format("Thread name: %s, REQUEST: url %s [%s]", Thread.currentThread().getName(),url, requestStr));

            final HttpRequest request = new HttpRequest.Builder()
                    .setHttpMethod(HttpMethod.POST)
                    .setUrl(url)
                    .setBody(new ByteArrayHttpBody(requestStr, "application/json"))
                    .build();

            final HttpResponse response = httpClient.execute(request);

            final int statusCode = response.getStatusCode();
            // Any 4xx or 5xx fails; 2xx and 3xx fall through to parsing. For example, 404 resets
            // the handshake, sets do-not-disturb and throws.
            if (statusCode >= 400) {
                adUnitStorage.resetHandshake();
                adUnitStorage.setDoNotDisturbByErrorResponse();
                throw new IOException("Server response status is: " + statusCode);
            }

            final String responseBody = (String) response.getContent();
            Logger.debug(String.format("Thread name: %s, RESPONSE: %s", Thread.currentThread().getName(),responseBody));

            // A null body is passed on as an empty string so parseResponse always gets a non-null
            // argument.
            final T baseResponse = parseResponse(responseBody == null ? "" : responseBody);

            switch (baseResponse.getStatus()) {
                case OK:
                    // The handshake is stored before onResponse, so the hook already sees the
                    // refreshed handshake in storage.
                    adUnitStorage.setHandshake(baseResponse.getHandshake());
                    onResponse(context, baseResponse);
                    break;

                case EMPTY:
                    // The EMPTY status leaves the stored handshake alone; the response is still
                    // returned after the hook.
                    onEmptyResponse();
                    break;

                case ERROR:
                    adUnitStorage.resetHandshake();
                    adUnitStorage.setDoNotDisturbByErrorResponse();
                    throw new ServerException(baseResponse.getMessage());

                default:
                    throw new IOException("Invalid ResponseStatus: <"
                            + baseResponse.getStatus() + ">");
            }

            return baseResponse;

        } catch (ResponseParsingException | JSONException parsingException) {
            // JSON building and response parsing failures are rethrown as IOException, so callers
            // handle a single checked type.
            throw new IOException(parsingException);
        }
    }

    /**
     * Checks twice: if no valid handshake exists, the handshake call runs synchronously and
     * storage is checked again, throwing if it is still not valid. The do-not-disturb check comes
     * after and applies even when the handshake was already valid.
     */
    public void ensureHandshake(@NonNull Context context) throws IOException {
        if (!adUnitStorage.hasValidHandshake()) {
            getHandshakeCall().execute(context);

            if (!adUnitStorage.hasValidHandshake()) {
                throw new ServerException("Handshake is empty or expired <" + adUnitId + ">");
            }
        }

        if (adUnitStorage.isDoNotDisturb()) {
            throw new ServerException("DoNotDisturb for <" + adUnitId + ">");
        }
    }

    /**
     * Overrides must call super so the "inventory" entry stays in the body.
     */
    @CallSuper
    @NonNull
    public JSONObject createRequestJson(@NonNull Context context) throws JSONException {
        return new JSONObject()
                .put("inventory", RequestJson.requestJson(context, inventory));
    }

    @NonNull
    public abstract T parseResponse(@NonNull String response)
            throws ResponseParsingException;

    /**
     * Built from the same ad unit, inventory, type, storage and client as this call, so the
     * handshake updates the same AdUnitStorage.
     */
    @NonNull
    public HandshakeCall getHandshakeCall() {
        if (handshakeCall == null) {
            this.handshakeCall = new HandshakeCall(adUnitId, inventory, adType, adUnitStorage, httpClient);
        }
        return this.handshakeCall;
    }

    /**
     * Hook for the EMPTY status; no-op by default.
     */
    public void onEmptyResponse() {
        // do nothing
    }

    /**
     * Hook for the OK status, called after the handshake is stored; no-op by default.
     */
    public void onResponse(@NonNull Context context, @NonNull T response) {
        // do nothing
    }

    /**
     * Returning null or an empty string makes execute throw "Endpoint not found".
     */
    @VisibleForTesting
    @Nullable
    public abstract String getEndpoint(@NonNull Context context);
}
