package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.ParsedResponse;
import com.belbelix.sdk.network.parsers.ResponseParsingException;
import com.belbelix.sdk.network.parsers.TrackingResponse;

import java.io.IOException;
import java.util.Set;

/**
 * Video Completed network request.
 * <p>
 * <p>Implementation of {@link BaseApiRequest} to be used for reporting Video Completed
 * events to the servers.</p>
 */
public class VideoCompletedRequest extends PlacementRequest {

    /**
     * Constructor.
     *
     * @param adUnitId                ad unit ID that initiated the request.
     * @param mediationKeys           set of available mediation keys.
     * @param adType                  {@link AdType} that initiated the request.
     * @param adNetworkId             ad network ID.
     * @param mediationToken          mediation token value.
     * @param httpClient              the {@link HttpClient} manager to use to execute the call.
     */
    public VideoCompletedRequest(@NonNull String adUnitId,
                                 @NonNull Set<String> mediationKeys,
                                 @NonNull AdType adType,
                                 @NonNull String adNetworkId,
                                 @NonNull String mediationToken,
                                 @NonNull HttpClient httpClient) {
        // Looks up the shared storage for this ad unit and ad type, then delegates to the full
        // constructor.
        this(adUnitId, mediationKeys, adType, adNetworkId, mediationToken,
                AdUnitStorage.getInstance(adUnitId, adType), httpClient);
    }

    /**
     * Constructor.
     *
     * @param adUnitId                ad unit ID that initiated the request.
     * @param mediationKeys           set of available mediation keys.
     * @param adType                  {@link AdType} that initiated the request.
     * @param adNetworkId             ad network ID.
     * @param mediationToken          mediation token value.
     * @param adUnitStorage           the ad unit's storage to use.
     * @param httpClient              the {@link HttpClient} manager to use to execute the call.
     */
    public VideoCompletedRequest(@NonNull String adUnitId,
                                 @NonNull Set mediationKeys,
                                 @NonNull AdType adType,
                                 @NonNull String adNetworkId,
                                 @NonNull String mediationToken,
                                 @NonNull AdUnitStorage adUnitStorage,
                                 @NonNull HttpClient httpClient) {
        // The raw Set is passed through to the superclass without any type check.
        super(adUnitId, mediationKeys, adType, mediationToken, adNetworkId, adUnitStorage, httpClient);
    }

    /**
     * Executes this {@link VideoCompletedRequest}.
     *
     * @param context a {@link Context} instance.
     * @return the response of this request.
     * @throws IOException
     */
    @NonNull
    public TrackingResponse executeVideoCompleted(@NonNull final Context context) throws IOException {
        // This cast holds because parseResponse always yields the TrackingResponse built by
        // parseBody.
        return (TrackingResponse) super.execute(context);
    }

    /**
     * The context is not used. Returns null when no endpoint is known for the ad unit.
     */
    @Nullable
    @Override
    public String getEndpoint(@NonNull Context appContext) {
        return ApiUrls.getVideoCompletedUrl(adUnitId);
    }

    /**
     * The cast relies on TrackingResponseParser building a TrackingResponse, and parse errors
     * surface as ResponseParsingException.
     */
    @NonNull
    public TrackingResponse parseBody(@NonNull String body) throws ResponseParsingException {
        return (TrackingResponse) new TrackingResponse.TrackingResponseParser(body).build();
    }

    @NonNull
    @Override
    public ParsedResponse parseResponse(@NonNull final String body) throws ResponseParsingException {
        return parseBody(body);
    }

    /**
     * Routes through executeVideoCompleted, which calls super.execute, so this override does not
     * recurse.
     */
    @NonNull
    @Override
    public ParsedResponse execute(@NonNull final Context context) throws IOException {
        return executeVideoCompleted(context);
    }

}
