/*
 * Builds the click tracking request. It adds no fields of its own, so it parcels exactly the base
 * fields. On execute it validates them into a ClickPayload and hands that payload's values to a
 * new AdUnitRequest. Instances are recreated from a Parcel through CREATOR, which calls the
 * private parcel constructor.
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

public class ClickApiRequest extends BaseApiRequest<ClickApiRequest, ClickApiRequest.ClickPayload>
        implements Parcelable {

    @NonNull
    public static final ClickCreator CREATOR = new ClickCreator();

    @NonNull
    @Override
    public ClickApiRequest self() {
        return this;
    }

    @Nullable
    @Override
    public ClickPayload createPayload(@NonNull String adUnitId,
                                      @NonNull Set<String> availableAdapters,
                                      @NonNull AdType adType,
                                      @NonNull String mediationToken,
                                      @NonNull String adNetworkId) {
        // Forwards to newPayload, which only wraps the already validated values in a ClickPayload.
        return newPayload(adUnitId, availableAdapters, adType, mediationToken, adNetworkId);
    }

    public ClickApiRequest() {

    }

    private ClickApiRequest(@NonNull Parcel src) {
        super(src);
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Nullable
    public ClickPayload newPayload(@NonNull String adUnitId,
                                   @NonNull Set<String> availableAdapters,
                                   @NonNull AdType adType,
                                   @NonNull String mediationToken,
                                   @NonNull String adNetworkId) {
        return new ClickPayload(adUnitId, availableAdapters, adType, mediationToken, adNetworkId);
    }

    @Override
    public void execute(@NonNull Context context,
                        @NonNull HttpClient httpClient) throws IOException {
        final ClickPayload payload = toPayload();
        // A null payload means toPayload found a required field empty and already logged it, so
        // the click is dropped with no request and no exception.
        if (payload == null) {
            return;
        }

        // Each execution builds a fresh AdUnitRequest from the payload values and the caller's
        // HttpClient; any IOException from executeParsed passes straight out of execute.
        new AdUnitRequest(payload.adUnitId,
                payload.availableAdapters,
                payload.adType,
                payload.mediationToken,
                payload.adNetworkId,
                httpClient).executeParsed(context);
    }

    @NonNull
    public ClickApiRequest asClickRequest() {
        return this;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Used by the Parcelable machinery; createFromParcel hands the Parcel to the private
     * constructor, which reads the base fields in their written order.
     */
    static class ClickCreator implements Creator<ClickApiRequest> {

        public ClickCreator() {

        }

        @Override
        public ClickApiRequest createFromParcel(@NonNull Parcel source) {
            return new ClickApiRequest(source);
        }

        @Override
        public ClickApiRequest[] newArray(int size) {
            return new ClickApiRequest[size];
        }
    }

    /**
     * Adds nothing to Payload; it gives ClickApiRequest a concrete payload class for its generic
     * types.
     */
    static class ClickPayload extends Payload {

        public ClickPayload(@NonNull String adUnitId,
                            @NonNull Set<String> availableAdapters,
                            @NonNull AdType adType,
                            @NonNull String mediationToken,
                            @NonNull String adNetworkId) {
            super(adUnitId, availableAdapters, adType, mediationToken, adNetworkId);
        }
    }
}
