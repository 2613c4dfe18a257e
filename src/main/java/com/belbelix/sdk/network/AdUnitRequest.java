/*
 * Posts a placement request to the ad unit's click URL and parses the reply into an AckResponse.
 * The request body is inherited whole: the handshake key, "adPlace", "adNetworkId" and
 * "mediationToken". This class adds only the endpoint and the parser. executeParsed runs the
 * inherited execute with the given Context and returns its result typed as AckResponse.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.AckResponse;
import com.belbelix.sdk.network.parsers.ResponseParsingException;

import java.io.IOException;
import java.util.Set;

public class AdUnitRequest extends PlacementRequest<AckResponse> {

    @NonNull
    @Override
    public AckResponse parseResponse(@NonNull String adNetworkResponse)
            throws ResponseParsingException {
        // The whole response string goes to the AckResponse parser, so a malformed body surfaces
        // as ResponseParsingException rather than as a null result.
        return new AckResponse.AckResponseParser(adNetworkResponse).build();
    }

    @NonNull
    public AckResponse executeParsed(@NonNull Context context) throws IOException {
        return super.execute(context);
    }

    public AdUnitRequest(@NonNull String adUnitId,
                         @NonNull Set<String> adapters,
                         @NonNull AdType adType,
                         @NonNull String mediationToken,
                         @NonNull String adNetworkId,
                         @NonNull HttpClient httpClient) {
        // Gets the storage from AdUnitStorage.getInstance with the same id and type, then
        // delegates to the constructor that takes the storage explicitly.
        this(
                adUnitId,
                adapters,
                adType,
                mediationToken,
                adNetworkId,
                AdUnitStorage.getInstance(adUnitId, adType),
                httpClient
        );
    }

    public AdUnitRequest(@NonNull String adUnitId,
                         @NonNull Set adapters,
                         @NonNull AdType adType,
                         @NonNull String mediationToken,
                         @NonNull String adNetworkId,
                         @NonNull AdUnitStorage adUnitStorage,
                         @NonNull HttpClient httpClient) {
        // The superclass takes mediationToken before adNetworkId, the same order as this
        // constructor's own parameters.
        super(
                adUnitId,
                adapters,
                adType,
                mediationToken,
                adNetworkId,
                adUnitStorage,
                httpClient
        );
    }

    @Nullable
    @Override
    public String getEndpoint(@NonNull Context context) {
        // The endpoint depends only on adUnitId, and the Context is not used.
        return ApiUrls.getClickUrl(adUnitId);
    }

}
