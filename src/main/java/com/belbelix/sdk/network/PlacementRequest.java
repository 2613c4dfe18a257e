/*
 * Adds the placement description to the handshake request body. That is an "adPlace" object made
 * of the ad unit id and type, plus the ad network id and mediation token. Subclasses supply the
 * endpoint and the parser and extend createRequestJson. @CallSuper asks them to chain through it,
 * so these keys and the handshake key stay in the body.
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

public abstract class PlacementRequest<Response extends ParsedResponse> extends HandshakeRequest<Response> {

    /**
     * The ad network id, sent as "adNetworkId".
     */
    @NonNull
    public final String adNetworkId;

    /**
     * The mediation token, sent as "mediationToken".
     */
    @NonNull
    public final String mediationToken;

    public PlacementRequest(@NonNull String adUnitId,
                            @NonNull Set<String> adapters,
                            @NonNull AdType adType,
                            @NonNull String mediationToken,
                            @NonNull String adNetworkId,
                            @NonNull AdUnitStorage adUnitStorage,
                            @NonNull HttpClient httpClient) {
        super(
                adUnitId,
                adapters,
                adType,
                adUnitStorage,
                httpClient
        );
        // Both values are fixed at construction and are read on each createRequestJson call.
        this.adNetworkId = adNetworkId;
        this.mediationToken = mediationToken;
    }

    @CallSuper
    @NonNull
    @Override
    public JSONObject createRequestJson(@NonNull Context context) throws JSONException {
        // adUnitId and adType come from the superclass fields. The three keys are added to the
        // body that already carries the handshake.
        return super.createRequestJson(context)
                .put("adPlace", RequestJson.idTypeJson(adUnitId, adType))
                .put("adNetworkId", adNetworkId)
                .put("mediationToken", mediationToken);
    }
}
