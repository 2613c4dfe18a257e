/*
 * Sends an impression report for one ad unit to the impression endpoint, with optional latency,
 * and parses the reply into an ImpressionResponse. The body is the placement request JSON with a
 * "latency" object added when a latency is present. The public constructor resolves AdUnitStorage
 * from the id and type and forwards to the constructor that takes the storage. executeParsed
 * returns the inherited execute result typed as ImpressionResponse.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.Latency;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.ImpressionResponse;
import com.belbelix.sdk.network.parsers.ResponseParsingException;

import java.io.IOException;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LatencyRequest extends PlacementRequest<ImpressionResponse> {

    @Nullable
    public final Latency latency;

    @NonNull
    @Override
    public ImpressionResponse parseResponse(@NonNull String adNetworkResponse) throws ResponseParsingException {
        // A body the parser cannot read surfaces as ResponseParsingException rather than as a null
        // response.
        return new ImpressionResponse.ImpressionResponseParser(adNetworkResponse).build();
    }

    @NonNull
    public ImpressionResponse executeParsed(@NonNull Context context) throws IOException {
        return super.execute(context);
    }

    /**
     * Constructor that takes necessary parameters and uses the {@link AdUnitStorage}
     * of this ad unit id and adType
     */
    public LatencyRequest(@NonNull String adUnitId,
                          @NonNull Set<String> availableAdapters,
                          @NonNull AdType adType,
                          @NonNull String mediationToken,
                          @NonNull String adNetworkId,
                          @Nullable Latency latency,
                          @NonNull HttpClient httpClient) {
        // The two constructors order these strings differently. This one takes mediationToken then
        // adNetworkId, but the storage-taking one expects adNetworkId then mediationToken, and
        // this call reorders them to match. Swapping them by position would silently exchange two
        // String values.
        this(adUnitId, availableAdapters, adType, adNetworkId, mediationToken, latency,
                AdUnitStorage.getInstance(adUnitId, adType), httpClient);
    }

    /**
     * This constructor is suitable for testing.
     */
    @VisibleForTesting
    public LatencyRequest(@NonNull String adUnitId,
                          @NonNull Set<String> availableAdapters,
                          @NonNull AdType adType,
                          @NonNull String adNetworkId,
                          @NonNull String mediationToken,
                          @Nullable Latency latency,
                          @NonNull AdUnitStorage adUnitStorage,
                          @NonNull HttpClient httpClient) {
        // PlacementRequest takes mediationToken before adNetworkId, and this call follows that
        // order.
        super(
                adUnitId,
                availableAdapters,
                adType,
                mediationToken,
                adNetworkId,
                adUnitStorage,
                httpClient
        );
        // May be null. createRequestJson then omits "latency".
        this.latency = latency;
    }

    @Nullable
    @Override
    public String getEndpoint(@NonNull Context context) {
        // The endpoint depends only on adUnitId, and the Context is not used.
        return ApiUrls.getImpressionUrl(adUnitId);
    }

    @NonNull
    @Override
    public JSONObject createRequestJson(@NonNull Context context) throws JSONException {
        // In org.json, putting a null value removes the key, so without a latency the body has no
        // "latency" entry at all.
        return super.createRequestJson(context)
                .put("latency", latency == null ? null : latency.asJson());
    }
}
