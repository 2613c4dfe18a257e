package com.belbelix.sdk.network;

import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.Latency;
import com.belbelix.sdk.utils.ParcelUtils;

import java.util.Set;

/**
 * Abstraction for network requests that use latency data.
 *
 * @param <TRequest>  the request's type.
 * @param <TPayload>  the payload's type.
 */
public abstract class LatencyRequest2<TRequest extends LatencyRequest2<TRequest, TPayload>, TPayload extends LatencyRequest2.LatencyPayload> extends BaseApiRequest<TRequest, TPayload> {

    /**
     * Latency holder object.
     */
    @Nullable
    public Latency latency;

    /**
     * Leaves latency null until withLatency is called; the payload is then built without latency
     * data.
     */
    public LatencyRequest2() {
    }

    // Used to read values from the parcel
    public LatencyRequest2(@NonNull Parcel in) {
        // The order of reads must match writeToParcel: the superclass fields first, then latency.
        super(in);
        this.latency = ParcelUtils.readParcelable(in, Latency.CREATOR);
    }

    /**
     * Sets the latency to use.
     *
     * @param latency the latency object.
     * @return this {@link TRequest} instance.
     */
    @NonNull
    public TRequest withLatency(@Nullable Latency latency) {
        // Only the payload built after this call sees the new value, because buildPayload reads
        // the field when it is called.
        this.latency = latency;
        // This unchecked cast holds only if each subclass passes itself as TRequest.
        return (TRequest) self();
    }

    /**
     * Untyped entry point from the base request. It hands off to the typed overload below, so
     * subclasses only need the latency-aware variant.
     */
    @Nullable
    @Override
    public TPayload createPayload(@NonNull final String adUnitId,
                                 @NonNull final Set<String> mediationKeys,
                                 @NonNull final AdType adType,
                                 @NonNull final String adNetworkId,
                                 @NonNull final String mediationToken) {
        return buildPayload(adUnitId, mediationKeys, adType, adNetworkId, mediationToken);
    }

    /**
     * @param adUnitId the ad unit id.
     * @param mediationKeys the set of available mediation Keys.
     * @param adType   {@link AdType}.
     * @param adNetworkId the ad network id.
     * @param mediationToken mediation token value.
     * @return the payload object or null in case of error.
     */
    @Nullable
    public TPayload buildPayload(@NonNull final String adUnitId,
                                 @NonNull final Set<String> mediationKeys,
                                 @NonNull final AdType adType,
                                 @NonNull final String adNetworkId,
                                 @NonNull final String mediationToken) {
        // Passes the latency held at this moment, which may be null.
        return buildPayload(adUnitId, mediationKeys, adType, adNetworkId, mediationToken, latency);
    }

    /**
     * Subclasses build their concrete payload here. Returning null signals that no payload could
     * be made.
     */
    @Nullable
    public abstract TPayload buildPayload(@NonNull final String adUnitId,
                                          @NonNull final Set<String> mediationKeys,
                                          @NonNull final AdType adType,
                                          @NonNull final String adNetworkId,
                                          @NonNull final String mediationToken,
                                          @Nullable final Latency latency);

    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        // The superclass data must be written first so the parcel constructor can read it back in
        // the same order.
        super.writeToParcel(dest, flags);
        ParcelUtils.writeParcelable(dest, flags, this.latency);
    }

    /**
     * Payload includes {@link Latency} info for {@link LatencyRequest2#buildPayload(String, Set, AdType, String, String, Latency)}.
     */
    abstract static class LatencyPayload extends Payload {

        /**
         * Latency holder object.
         */
        @Nullable
        public final Latency latency;

        /**
         * Latency is optional, and a null value is stored as is.
         */
        public LatencyPayload(@NonNull final String adUnitId,
                                      @NonNull final Set<String> mediationKeys,
                                      @NonNull final AdType adType,
                                      @NonNull final String adNetworkId,
                                      @NonNull final String mediationToken,
                                      @Nullable Latency latency) {
            super(adUnitId, mediationKeys, adType, adNetworkId,
                    mediationToken);
            this.latency = latency;
        }
    }
}
