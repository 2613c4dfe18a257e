/*
 * Parcelable value that pairs a cache Status with an optional URL so it can be passed as a Parcel.
 */
package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.utils.ParcelUtils;

public class CacheStatus implements Parcelable {

    public enum Status {
        STREAMING,
        IS_LOADING,
        LOADED,
        ERROR
    }


    public
    @NonNull
    final Status status;
    public
    @Nullable
    final String url;

    public CacheStatus(@NonNull Status status, @Nullable String url) {
        this.status = status;
        this.url = url;
    }

    public CacheStatus(@NonNull Status status) {
        this(status, null);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int i) {
        // Written as the enum name, then the URL; the Parcel constructor reads them back in this
        // same order, and Status.valueOf throws if a name no longer matches a constant.
        parcel.writeString(status.name());
        ParcelUtils.writeString(parcel, url);
    }

    public CacheStatus(@NonNull Parcel parcel) {
        this.status = Status.valueOf(parcel.readString());
        this.url = ParcelUtils.readString(parcel);
    }

    /**
     * Creator that Android uses to rebuild instances through the Parcel constructor.
     */
    @NonNull
    public static final Creator<CacheStatus> CREATOR = new CacheStatusCreator();

    private static class CacheStatusCreator implements Creator<CacheStatus> {
        @Override
        public CacheStatus createFromParcel(Parcel parcel) {
            return new CacheStatus(parcel);
        }

        @Override
        public CacheStatus[] newArray(int i) {
            return new CacheStatus[i];
        }
    }
}
