/*
 * Holds the shared fields of an ad API request, lets callers set them through chained with*
 * methods, writes them to and reads them from a Parcel, and checks them before turning them into
 * an immutable Payload. Subclasses bind the two type parameters to themselves and their payload
 * type. They supply self() so chained setters return the subclass, and createPayload to build the
 * concrete payload. toPayload is the check a subclass runs before it sends anything.
 */
package com.belbelix.sdk.network;

import android.os.Parcel;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.utils.ParcelUtils;

import java.util.Collections;
import java.util.Set;

public abstract class BaseApiRequest<TRequest extends BaseApiRequest<TRequest, TPayload>, TPayload extends BaseApiRequest.Payload>
        extends Request {

    @Nullable
    public String adUnitId;
    @Nullable
    public Set<String> availableAdapters;
    @Nullable
    public AdType adType;
    @Nullable
    public String adNetworkId;
    @Nullable
    public String mediationToken;

    public BaseApiRequest() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: unit id, adapters, type name,
     * network id, token. A change on one side must be mirrored on the other, or values land in the
     * wrong fields.
     */
    public BaseApiRequest(@NonNull Parcel src) {
        adUnitId = ParcelUtils.readString(src);
        availableAdapters = ParcelUtils.readStringSet(src);
        adType = AdType.parse(ParcelUtils.readString(src));
        adNetworkId = ParcelUtils.readString(src);
        mediationToken = ParcelUtils.readString(src);
    }

    @NonNull
    public TRequest withAdUnitId(@Nullable String id) {
        adUnitId = id;
        return self();
    }

    /**
     * Stores the caller's set reference as is, so later changes to that set show up here and in
     * any payload built from it.
     */
    @NonNull
    public TRequest withAvailableAdapters(@NonNull Set<String> adapters) {
        availableAdapters = adapters;
        return self();
    }

    @NonNull
    public TRequest withBannerType(@Nullable AdType type) {
        adType = type;
        return self();
    }

    @NonNull
    public TRequest withAdNetworkId(@Nullable String id) {
        adNetworkId = id;
        return self();
    }

    @NonNull
    public TRequest withMediationToken(@Nullable String token) {
        mediationToken = token;
        return self();
    }

    @CallSuper
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        ParcelUtils.writeString(dest, adUnitId);
        ParcelUtils.writeStringSet(dest, availableAdapters);
        // The enum travels as its name, or null when unset, and the reading constructor turns it
        // back with AdType.parse.
        ParcelUtils.writeString(dest, adType == null ? null : adType.name());
        ParcelUtils.writeString(dest, adNetworkId);
        ParcelUtils.writeString(dest, mediationToken);
    }

    /**
     * Each subclass returns this, typed as TRequest, so the with* setters can chain without casts.
     */
    @NonNull
    public abstract TRequest self();

    @Nullable
    public TPayload toPayload() {
        // Fields are checked in a fixed order, and the first failure logs a warning and returns
        // null, so only one problem is reported per call. For example, a request with a unit id
        // but no type warns about [adType] and never reaches the token check. An empty string
        // fails the same way as null.
        if (TextUtils.isEmpty(adUnitId)) {
            Logger.warn("BaseApiRequest | [adUnitId] is empty");
            return null;
        }
        if (adType == null) {
            Logger.warn("BaseApiRequest | [adType] is empty");
            return null;
        }
        if (TextUtils.isEmpty(mediationToken)) {
            Logger.warn("BaseApiRequest | [mediationToken] is empty");
            return null;
        }
        if (TextUtils.isEmpty(adNetworkId)) {
            Logger.warn("BaseApiRequest | [adNetworkId] is empty");
            return null;
        }
        if (availableAdapters == null) {
            // A missing adapter set is not an error: it is replaced by an empty set, and that
            // replacement stays in the field.
            availableAdapters = Collections.emptySet();
        }

        return createPayload(adUnitId, availableAdapters, adType, mediationToken, adNetworkId);
    }

    @Nullable
    public abstract TPayload createPayload(@NonNull String adUnitId,
                                           @NonNull Set<String> availableAdapters,
                                           @NonNull AdType adType,
                                           @NonNull String mediationToken,
                                           @NonNull String adNetworkId);

    abstract static class Payload {

        @NonNull
        public final String adUnitId;
        @NonNull
        public final Set<String> availableAdapters;
        @NonNull
        public final AdType adType;
        @NonNull
        public final String mediationToken;
        @NonNull
        public final String adNetworkId;

        public Payload(@NonNull String adUnitId,
                       @NonNull Set<String> availableAdapters,
                       @NonNull AdType adType,
                       @NonNull String mediationToken,
                       @NonNull String adNetworkId) {
            this.adUnitId = adUnitId;
            this.availableAdapters = availableAdapters;
            this.adType = adType;
            this.mediationToken = mediationToken;
            this.adNetworkId = adNetworkId;
        }
    }
}
