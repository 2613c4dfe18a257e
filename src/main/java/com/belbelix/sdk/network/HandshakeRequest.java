/*
 * The base for API calls whose request body carries the ad unit's handshake key. It forwards the
 * ad unit id, adapters, type, storage and HTTP client to ApiCall. It then adds a "handshake"
 * object, built from the key in AdUnitStorage, to the body that ApiCall builds.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.ParsedResponse;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HandshakeRequest<T extends ParsedResponse> extends ApiCall<T> {

    public HandshakeRequest(@NonNull String adUnitId,
                            @NonNull Set<String> availableAdapters,
                            @NonNull AdType adType,
                            @NonNull AdUnitStorage adUnitStorage,
                            @NonNull HttpClient httpClient) {
        super(
                adUnitId,
                availableAdapters,
                adType,
                adUnitStorage,
                httpClient
        );
    }

    @CallSuper
    @NonNull
    @Override
    public JSONObject createRequestJson(@NonNull Context context) throws JSONException {
        // keyJson puts the key under "key". A null key is dropped by org.json, so the handshake
        // object becomes empty. Subclasses must call through, as @CallSuper asks, to keep this
        // key.
        return super.createRequestJson(context)
                .put("handshake", RequestJson.keyJson(adUnitStorage.getHandshakeKey()));
    }
}
