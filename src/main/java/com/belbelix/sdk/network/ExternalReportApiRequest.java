/*
 * A parcelable request that carries an adapter status report and, when executed, sends it through
 * an AdapterStatusRequest. The LatencyRequest2 base class holds the ad unit data and turns it into
 * a payload with buildPayload. This class supplies ExternalReportData, a payload subtype that also
 * carries the status, and yields no payload when no status is set. execute casts the payload from
 * toPayload() to that subtype, skips sending on null, and otherwise runs the status request on the
 * calling thread with the given HttpClient. In a parcel, the status is written as its enum name
 * after the base class fields.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.Latency;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.utils.ParcelUtils;

import java.io.IOException;
import java.util.Set;

public class ExternalReportApiRequest extends LatencyRequest2<ExternalReportApiRequest, LatencyRequest2.LatencyPayload> implements Parcelable {

    @NonNull
    public static final ExternalReportApiRequestCreator CREATOR = new ExternalReportApiRequestCreator();

    /**
     * Not required for parcelling, but needed for sending. While it is null, createReportData
     * returns null and execute sends nothing.
     */
    @Nullable
    public AdapterStatus status;

    @Nullable
    @Override
    public LatencyPayload buildPayload(@NonNull String adUnitId,
                                       @NonNull Set<String> availableAdapters,
                                       @NonNull AdType adType,
                                       @NonNull String adNetworkId,
                                       @NonNull String mediationToken,
                                       @Nullable Latency latency) {
        // Returns the ExternalReportData subtype that execute later casts to, or null when status
        // is unset.
        return createReportData(
                adUnitId,
                availableAdapters,
                adType,
                adNetworkId,
                mediationToken,
                latency
        );
    }

    public ExternalReportApiRequest() {
        // no-op
    }

    private ExternalReportApiRequest(@NonNull final Parcel in) {
        // The base class reads its fields first, and the status string must follow them to mirror
        // writeToParcel.
        super(in);
        status = AdapterStatus.parse(ParcelUtils.readString(in));
    }

    @NonNull
    public ExternalReportApiRequest setStatus(@Nullable AdapterStatus status) {
        this.status = status;
        // Returns this through self(), so calls can be chained.
        return self();
    }

    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        // A null status is written as a null string, so the parcel layout stays the same either
        // way.
        ParcelUtils.writeString(dest, status == null ? null : status.name());
    }

    @Override
    public void execute(@NonNull Context context, @NonNull HttpClient httpClient) throws IOException {
        // The cast relies on the payload having been built by this class's buildPayload.
        final ExternalReportData reportData = (ExternalReportData) toPayload();

        // A null payload means no status was set. The method returns without sending and without
        // throwing.
        if (reportData == null) {
            return;
        }

        // AdapterStatusRequest takes mediationToken before adNetworkId, while ExternalReportData
        // stores them the other way round. Each field is passed by name here, so the two strings
        // end up in the right slots.
        final AdapterStatusRequest request = new AdapterStatusRequest(
                reportData.adUnitId,
                reportData.availableAdapters,
                reportData.adType,
                reportData.mediationToken,
                reportData.adNetworkId,
                reportData.status,
                reportData.latency,
                httpClient
        );

        // The parsed ReportResponse is discarded, and only a thrown exception reaches the caller.
        request.executeParsed(context);
    }

    @NonNull
    @Override
    public ExternalReportApiRequest self() {
        return this;
    }

    @Nullable
    public ExternalReportData createReportData(@NonNull String adUnitId,
                                               @NonNull Set<String> availableAdapters,
                                               @NonNull AdType adType,
                                               @NonNull String adNetworkId,
                                               @NonNull String mediationToken,
                                               @Nullable Latency latency) {
        // The status is checked when the payload is built, not in setStatus, so a request without
        // a status can still be created and parcelled.
        if (status == null) {
            Logger.warn("ExternalReportApiRequest | [status] is empty");
            return null;
        }

        return new ExternalReportData(
                adUnitId,
                availableAdapters,
                adType,
                adNetworkId,
                mediationToken,
                latency,
                status
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    static class ExternalReportApiRequestCreator implements Creator<ExternalReportApiRequest> {

        @Override
        public ExternalReportApiRequest createFromParcel(final Parcel in) {
            return new ExternalReportApiRequest(in);
        }

        @Override
        public ExternalReportApiRequest[] newArray(final int size) {
            return new ExternalReportApiRequest[size];
        }

    }

    /**
     * A latency payload that also carries the non-null adapter status for the report.
     */
    static class ExternalReportData extends LatencyPayload {

        @NonNull
        public final AdapterStatus status;

        public ExternalReportData(@NonNull String adUnitId,
                                  @NonNull Set<String> availableAdapters,
                                  @NonNull AdType adType,
                                  @NonNull String adNetworkId,
                                  @NonNull String mediationToken,
                                  @Nullable Latency latency,
                                  @NonNull AdapterStatus status) {
            super(
                    adUnitId,
                    availableAdapters,
                    adType,
                    adNetworkId,
                    mediationToken,
                    latency
            );
            this.status = status;
        }
    }
}
