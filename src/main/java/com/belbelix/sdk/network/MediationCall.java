/*
 * Builds and interprets a mediation request for one ad unit. The request body is the superclass
 * JSON plus an "adPlace" object from the ad unit, banner size and ad type, and in test mode a
 * "parameters" array holding "TEST_MODE". The endpoint comes from ApiUrls for the ad unit. The
 * reply is parsed into a MediationResponse, and an empty reply sets do-not-disturb in the ad unit
 * storage.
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
import com.belbelix.sdk.network.parsers.MediationResponse;
import com.belbelix.sdk.network.parsers.ParsedResponse;
import com.belbelix.sdk.network.parsers.ResponseParsingException;

import java.util.Collections;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class responsible for mediation calls
 */
public class MediationCall extends HandshakeRequest {
    /**
     * Only used when building the "adPlace" placement JSON.
     */
    @NonNull
    public final BannerSize bannerSize;

    @Override
    @NonNull
    public ParsedResponse parseResponse(@NonNull String response) throws ResponseParsingException {
        // Delegates so callers that need the MediationResponse type can call
        // parseMediationResponse directly.
        return parseMediationResponse(response);
    }

    /**
     * Constructor
     *
     * @param adUnitId     Ad Unit ID
     * @param inventory    set of available {@link com.belbelix.sdk.mediation.MediationAdapter}s
     * @param adType       {@link AdType}
     * @param bannerSize   {@link BannerSize}
     * @param adUnitStorage {@link AdUnitStorage} holding information regarding mediation calls
     *                     for this adUnitId
     * @param httpClient   {@link HttpClient} used for making the network call
     */
    public MediationCall(@NonNull String adUnitId,
                         @NonNull Set<String> inventory,
                         @NonNull AdType adType,
                         @NonNull BannerSize bannerSize,
                         @NonNull AdUnitStorage adUnitStorage,
                         @NonNull HttpClient httpClient) {
        super(adUnitId, inventory, adType, adUnitStorage, httpClient);
        this.bannerSize = bannerSize;
    }

    @Override
    @Nullable
    public String getEndpoint(@NonNull Context context) {
        return ApiUrls.getMediationUrl(adUnitId);
    }

    @Override
    public void onEmptyResponse() {
        // The flag records an empty reply specifically, which is separate from the error-response
        // variant.
        adUnitStorage.setDoNotDisturbByEmptyResponse();
    }

    @NonNull
    @Override
    public JSONObject createRequestJson(@NonNull Context context) throws JSONException {
        // Starts from the superclass JSON so its entries stay and this method only adds keys.
        final JSONObject requestJson = super.createRequestJson(context);

        requestJson.put("adPlace", RequestJson.placementJson(
                context, adUnitId, bannerSize, adType));

        // Checked on every build, so switching test mode affects the next request.
        if (Belbelix.isTestMode()) {
            final JSONArray parameters = new JSONArray(Collections.singletonList("TEST_MODE"));
            requestJson.put("parameters", parameters);
        }

        return requestJson;
    }

    @NonNull
    public MediationResponse parseMediationResponse(@NonNull String content)
            throws ResponseParsingException {
        return new MediationResponse.MediationResponseBuilder(content).build();
    }
}
