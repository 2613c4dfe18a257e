/*
 * Builds the impression request on top of LatencyRequest2. execute turns the request's fields into
 * an ImpressionPayload and sends its values, latency included, through a new LatencyRequest. The
 * class adds no parcel fields and is recreated from a Parcel by CREATOR through its private parcel
 * constructor.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.Latency;
import com.belbelix.sdk.network.http.HttpClient;

import java.io.IOException;
import java.util.Set;

/**
 * Impression tracking request. It carries the base fields plus a latency handled by
 * LatencyRequest2.
 */
public class ImpressionApiRequest
        extends LatencyRequest2<ImpressionApiRequest, ImpressionApiRequest.ImpressionPayload>
        implements Parcelable {

    /**
     * Parcelable needs this public static CREATOR field to rebuild instances from a Parcel.
     */
    @NonNull
    public static final ImpressionCreator CREATOR = new ImpressionCreator();

    @NonNull
    @Override
    public ImpressionApiRequest self() {
        // Returning this lets the inherited setters chain with the ImpressionApiRequest type.
        return this;
    }

    /**
     * Payload hook from LatencyRequest2. latency may be null and is passed through unchanged.
     */
    @Nullable
    @Override
    public ImpressionPayload buildPayload(@NonNull String adUnitId,
                                          @NonNull Set<String> availableAdapters,
                                          @NonNull AdType adType,
                                          @NonNull String mediationToken,
                                          @NonNull String adNetworkId,
                                          @Nullable Latency latency) {
        // Delegates to newPayload, which wraps the values in an ImpressionPayload without further
        // checks.
        return newPayload(adUnitId, availableAdapters, adType, mediationToken, adNetworkId, latency);
    }

    public ImpressionApiRequest() {

    }

    private ImpressionApiRequest(@NonNull Parcel src) {
        super(src);
    }

    /**
     * Adds no fields, so the parcel layout is the one LatencyRequest2 writes.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Nullable
    public ImpressionPayload newPayload(@NonNull String adUnitId,
                                        @NonNull Set<String> availableAdapters,
                                        @NonNull AdType adType,
                                        @NonNull String mediationToken,
                                        @NonNull String adNetworkId,
                                        @Nullable Latency latency) {
        return new ImpressionPayload(
                adUnitId, availableAdapters, adType, mediationToken, adNetworkId, latency);
    }

    @Override
    public void execute(@NonNull Context context,
                        @NonNull HttpClient httpClient) throws IOException {
        // toPayload comes from the parent; a null result means no payload could be formed, and the
        // impression is dropped with no request and no exception.
        final ImpressionPayload payload = toPayload();
        if (payload == null) {
            return;
        }

        // A new LatencyRequest is made for each execution with the caller's HttpClient; any
        // IOException from executeParsed passes out of execute.
        new LatencyRequest(payload.adUnitId,
                payload.availableAdapters,
                payload.adType,
                payload.mediationToken,
                payload.adNetworkId,
                payload.latency,
                httpClient).executeParsed(context);
    }

    @NonNull
    public ImpressionApiRequest asImpressionRequest() {
        return this;
    }

    @Override
    public int describeContents() {
        // Returns 0 since no file descriptors are written to the parcel.
        return 0;
    }

    static class ImpressionCreator implements Creator<ImpressionApiRequest> {

        public ImpressionCreator() {

        }

        @Override
        public ImpressionApiRequest createFromParcel(@NonNull Parcel source) {
            // Delegates all reading to the private constructor and its parent chain.
            return new ImpressionApiRequest(source);
        }

        @Override
        public ImpressionApiRequest[] newArray(int size) {
            return new ImpressionApiRequest[size];
        }
    }

    /**
     * Adds nothing to LatencyPayload beyond giving this request a concrete payload type; latency
     * may be null.
     */
    static class ImpressionPayload extends LatencyPayload {

        public ImpressionPayload(@NonNull String adUnitId,
                                 @NonNull Set<String> availableAdapters,
                                 @NonNull AdType adType,
                                 @NonNull String mediationToken,
                                 @NonNull String adNetworkId,
                                 @Nullable Latency latency) {
            super(adUnitId, availableAdapters, adType, mediationToken, adNetworkId, latency);
        }
    }
}
