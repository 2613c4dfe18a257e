/*
 * Describes the get-ad API call. It targets the ad URL for the unit and adds placement, request
 * data and mediation token to the JSON built by HandshakeRequest, plus a TEST_MODE parameter in
 * test mode. It parses the reply into a GetAdResponse that carries the same token. GetAdLoadable
 * runs it on a worker thread and casts the result back to GetAdResponse.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.Belbelix;
import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.GetAdResponse;
import com.belbelix.sdk.network.parsers.ParsedResponse;
import com.belbelix.sdk.network.parsers.ResponseParsingException;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAdCall extends HandshakeRequest {

    @NonNull
    public final BannerSize bannerSize;
    @NonNull
    public final String mediationToken;
    @NonNull
    public final String requestData;

    public GetAdCall(@NonNull String adUnitId,
                     @NonNull Set<String> availableAdapters,
                     @NonNull AdType adType,
                     @NonNull BannerSize bannerSize,
                     @NonNull String mediationToken,
                     @NonNull String requestData,
                     @NonNull AdUnitStorage storage,
                     @NonNull HttpClient httpClient) {
        super(adUnitId, availableAdapters, adType, storage, httpClient);
        this.bannerSize = bannerSize;
        this.mediationToken = mediationToken;
        this.requestData = requestData;
    }

    @Nullable
    @Override
    public String getEndpoint(@NonNull Context context) {
        return ApiUrls.getAdUrl(adUnitId);
    }

    @NonNull
    @Override
    public JSONObject createRequestJson(@NonNull Context context) throws JSONException {
        // Builds on the parent's JSON so its fields stay; the placement object combines the unit
        // id, banner size and ad type.
        final JSONObject json = super.createRequestJson(context)
                .put("adPlace", RequestJson.placementJson(context, adUnitId, bannerSize, adType))
                .put("requestData", requestData)
                .put("mediationToken", mediationToken);

        // The global test-mode flag is read each time the JSON is built; when it is set,
        // parameters becomes the one-element array ["TEST_MODE"].
        if (Belbelix.isTestMode()) {
            final List<String> parameters = Collections.singletonList("TEST_MODE");
            json.put("parameters", new JSONArray(parameters));
        }

        return json;
    }

    @NonNull
    @Override
    public ParsedResponse parseResponse(@NonNull String body) throws ResponseParsingException {
        return parseGetAdResponse(body);
    }

    @NonNull
    public GetAdResponse parseGetAdResponse(@NonNull String body) throws ResponseParsingException {
        // The mediation token sent in the request is attached to the parsed response, and the
        // builder's result is cast to GetAdResponse.
        return (GetAdResponse) new GetAdResponse.GetAdResponseBuilder(body)
                .setToken(mediationToken)
                .build();
    }
}
