/*
 * Schedulable, Parcelable request that reports a completed video. createPayload builds a
 * VideoReportParams carrying the ad unit, inventory, ad type, ad network id and placement token.
 * execute reads that payload back through toPayload and sends a VideoCompletedRequest with the
 * supplied HttpClient. All persisted state is written and read by the superclass, so parcelling
 * only forwards to it, and CREATOR rebuilds instances through the private Parcel constructor.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.network.http.HttpClient;

import java.io.IOException;
import java.util.Set;

/**
 * Class responsible for {@link VideoCompletedRequest} request scheduling through
 * {@link BaseApiRequest#post(Context)}
 */

public class VideoReportApiRequest extends BaseApiRequest<VideoReportApiRequest, BaseApiRequest.Payload> {

    /**
     * Delegates to createReportParams, so the payload is always a VideoReportParams, which the
     * cast in execute depends on.
     */
    @Nullable
    @Override
    public Payload createPayload(@NonNull String adUnitId, @NonNull Set<String> inventory,
                                 @NonNull AdType adType, @NonNull String adNetworkId,
                                 @NonNull String placementToken) {
        return createReportParams(adUnitId, inventory, adType, adNetworkId, placementToken);
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public VideoReportApiRequest self() {
        // Returns this instance typed as VideoReportApiRequest.
        return asVideoReportRequest();
    }

    public VideoReportApiRequest() {
    }

    /**
     * Used only by VideoReportCreator; the superclass reads back every field written by
     * writeToParcel.
     */
    private VideoReportApiRequest(@NonNull Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // This class adds no fields, so writing the superclass state is enough.
        super.writeToParcel(dest, flags);
    }

    @Nullable
    public VideoReportParams createReportParams(@NonNull String adUnitId, @NonNull Set<String> inventory,
                                                @NonNull AdType adType, @NonNull String adNetworkId,
                                                @NonNull String placementToken) {
        return new VideoReportParams(adUnitId, inventory, adType, adNetworkId, placementToken);
    }

    @Override
    public void execute(@NonNull Context context, @NonNull HttpClient httpClient) throws IOException {
        // A missing payload ends execute quietly, with no network call.
        final VideoReportParams videoReportParams = (VideoReportParams) toPayload();
        if (videoReportParams == null) {
            return;
        }

        // A new VideoCompletedRequest is built for each execution and runs synchronously; its
        // IOException propagates out of execute.
        new VideoCompletedRequest(
                videoReportParams.adUnitId,
                videoReportParams.availableAdapters,
                videoReportParams.adType,
                videoReportParams.adNetworkId,
                videoReportParams.mediationToken,
                httpClient
        ).executeVideoCompleted(context);
    }

    @NonNull
    public VideoReportApiRequest asVideoReportRequest() {
        return this;
    }

    @Override
    public int describeContents() {
        // No file descriptors are parcelled, so 0 is returned.
        return 0;
    }

    /**
     * Class that will have all necessary attributes to be stored for persistent scheduling
     */
    static class VideoReportParams extends Payload {
        /**
         * New instance
         *
         * @param adUnitId             Ad Unit Id
         * @param inventory
         *   set of available {@link com.belbelix.sdk.mediation.MediationAdapter}s
         * @param adType               {@link AdType}
         * @param adNetworkId          the ad network identifier given by the name of the
         *                             {@link com.belbelix.sdk.mediation.MediationAdapter}
         * @param placementToken       the Video placement token
         */
        public VideoReportParams(@NonNull String adUnitId,
                                 @NonNull Set<String> inventory,
                                 @NonNull AdType adType,
                                 @NonNull String adNetworkId,
                                 @NonNull String placementToken) {
            super(adUnitId, inventory, adType, adNetworkId, placementToken);
        }
    }

    /**
     * Android finds Parcelable creators through a public static field named CREATOR, so this name
     * must not change.
     */
    @NonNull
    public static final VideoReportCreator CREATOR = new VideoReportCreator();

    /**
     * {@link Creator} for {@link VideoReportApiRequest}
     */
    static class VideoReportCreator implements Parcelable.Creator<VideoReportApiRequest> {

        public VideoReportCreator() {
        }

        @Override
        public VideoReportApiRequest createFromParcel(@NonNull Parcel in) {
            return parseParcel(in);
        }

        @Override
        public VideoReportApiRequest[] newArray(int size) {
            return createArray(size);
        }

        /**
         * Uses the private constructor, which only code inside this class can call.
         */
        public VideoReportApiRequest parseParcel(@NonNull Parcel in) {
            return new VideoReportApiRequest(in);
        }

        public VideoReportApiRequest[] createArray(int size) {
            return new VideoReportApiRequest[size];
        }
    }
}
