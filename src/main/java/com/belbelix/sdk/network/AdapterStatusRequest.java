/*
 * Reports an adapter's status, with optional latency, to the client-ad report endpoint of one ad
 * unit and parses the reply into a ReportResponse. The body is the placement request JSON with
 * "adapterStatus" and "latency" added. The first constructor resolves AdUnitStorage from the ad
 * unit id and type and forwards to the second. The second lets the superclass set the shared
 * fields and then stores the status and latency. Callers run the request through executeParsed,
 * which returns the inherited execute result typed as ReportResponse.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.Latency;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.ReportResponse;
import com.belbelix.sdk.network.parsers.ResponseParsingException;

import java.io.IOException;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterStatusRequest extends PlacementRequest<ReportResponse> {

    /**
     * Optional. When it is null, the "latency" key is left out of the body (see
     * createRequestJson).
     */
    @Nullable
    public final Latency latency;

    /**
     * Sent as its enum constant name under "adapterStatus".
     */
    @NonNull
    public final AdapterStatus adapterStatus;

    @NonNull
    @Override
    public ReportResponse parseResponse(@NonNull String adNetworkResponse)
            throws ResponseParsingException {
        return new ReportResponse.ReportResponseParser(adNetworkResponse).build();
    }

    @NonNull
    public ReportResponse executeParsed(@NonNull Context context) throws IOException {
        return super.execute(context);
    }

    public AdapterStatusRequest(@NonNull String adUnitId,
                                @NonNull Set<String> adapters,
                                @NonNull AdType adType,
                                @NonNull String mediationToken,
                                @NonNull String adNetworkId,
                                @NonNull AdapterStatus adapterStatus,
                                @Nullable Latency latency,
                                @NonNull HttpClient httpClient) {
        // Only the storage lookup differs from the full constructor, so both paths give the same
        // field values for the same ad unit id and type.
        this(
                adUnitId,
                adapters,
                adType,
                mediationToken,
                adNetworkId,
                adapterStatus,
                latency,
                AdUnitStorage.getInstance(adUnitId, adType),
                httpClient
        );
    }

    public AdapterStatusRequest(@NonNull String adUnitId,
                                @NonNull Set<String> adapters,
                                @NonNull AdType adType,
                                @NonNull String mediationToken,
                                @NonNull String adNetworkId,
                                @NonNull AdapterStatus adapterStatus,
                                @Nullable Latency latency,
                                @NonNull AdUnitStorage adUnitStorage,
                                @NonNull HttpClient httpClient) {

        super(
                adUnitId,
                adapters,
                adType,
                mediationToken,
                adNetworkId,
                adUnitStorage,
                httpClient
        );

        this.adapterStatus = adapterStatus;
        this.latency = latency;
    }

    @Nullable
    @Override
    public String getEndpoint(@NonNull Context context) {
        // The endpoint depends only on adUnitId, and the Context is not used.
        return ApiUrls.getReportClientAdUrl(adUnitId);
    }

    @NonNull
    @Override
    public JSONObject createRequestJson(@NonNull Context context) throws JSONException {
        // This builds on the placement JSON, so the handshake, adPlace, adNetworkId and
        // mediationToken keys are already present. In org.json, putting a null value removes the
        // key, so a missing latency leaves "latency" out of the body instead of sending a JSON
        // null.
        return super.createRequestJson(context)
                .put("adapterStatus", adapterStatus.name())
                .put("latency", latency == null ? null : latency.asJson());
    }
}
