/*
 * Describes the chosen video for playback: media URL, optional click-through URL, cache status and
 * expected duration. The object can be written to a `Parcel`. Unparceling goes through `Builder`,
 * whose `build` rejects an empty URL or missing duration and defaults a missing cache status to
 * `STREAMING`. So `CREATOR` can return null for incomplete data. `newBuilder` copies an existing
 * model for modification.
 */
package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.belbelix.sdk.vast.util.ParcelUtils2;

public class VastMediaModel implements Parcelable {

    @NonNull
    public static final Creator<VastMediaModel> CREATOR = new VastMediaModelCreator();

    @NonNull
    public final String mediaUrl;

    @Nullable
    public final String videoClickThroughUrl;

    @NonNull
    public final CacheStatus cacheStatus;

    /**
     * Expected video duration in milliseconds.
     */
    @NonNull
    public final long expectedDurationMillis;

    public VastMediaModel(@NonNull final MediaFile mediaFile, @NonNull final CacheStatus cacheStatus) {
        // The expected duration comes from the media file's parsed duration in milliseconds.
        this(mediaFile.url, mediaFile.getClickThroughUrl(), cacheStatus, mediaFile.duration.millis);
    }

    @VisibleForTesting
    public VastMediaModel(@NonNull final String mediaUrl,
                          @Nullable final String videoClickThroughUrl,
                          @NonNull final CacheStatus cacheStatus,
                          final long expectedDurationMillis) {
        this.mediaUrl = mediaUrl;
        this.videoClickThroughUrl = videoClickThroughUrl;
        this.cacheStatus = cacheStatus;
        this.expectedDurationMillis = expectedDurationMillis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns true for every cache status except `STREAMING` and `LOADED`.
     */
    public boolean isVastEventSubscriberRequired() {
        return this.cacheStatus.status != CacheStatus.Status.STREAMING &&
                this.cacheStatus.status != CacheStatus.Status.LOADED;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        // The write order must match `Builder(Parcel)`: URL, nullable click-through, nullable
        // cache status, duration.
        dest.writeString(this.mediaUrl);
        ParcelUtils2.writeNullableString(dest, this.videoClickThroughUrl);
        ParcelUtils2.writeNullableParcelable(dest, flags, this.cacheStatus);
        dest.writeLong(this.expectedDurationMillis);
    }

    public static class Builder {

        @Nullable
        public String mediaUrl;

        @Nullable
        public String videoClickThroughUrl;

        @Nullable
        public CacheStatus cacheStatus;

        /**
         * The value is boxed so that "not set" can be told apart from 0. `build` returns null
         * while it is null.
         */
        @Nullable
        public Long expectedDurationMillis;

        private Builder(@NonNull final Parcel parcel) {
            this.mediaUrl = parcel.readString();
            this.videoClickThroughUrl = ParcelUtils2.readNullableString(parcel);
            this.cacheStatus = ParcelUtils2.readNullableParcelable(parcel, CacheStatus.CREATOR);
            // The read value is autoboxed, so after unparceling the duration is never null.
            this.expectedDurationMillis = parcel.readLong();
        }

        public Builder(@NonNull final VastMediaModel vastMediaModel) {
            this.mediaUrl = vastMediaModel.mediaUrl;
            this.videoClickThroughUrl = vastMediaModel.videoClickThroughUrl;
            this.cacheStatus = vastMediaModel.cacheStatus;
            this.expectedDurationMillis = vastMediaModel.expectedDurationMillis;
        }

        public Builder() {
        }

        @Nullable
        public VastMediaModel build() {

            final String mediaUrl = this.mediaUrl;
            // Returns null for a null or empty URL, or an unset duration. For example, `new
            // Builder().setMediaUrl("x").build()` returns null until `setDuration` is called with
            // a non-null value.
            if (TextUtils.isEmpty(mediaUrl) || this.expectedDurationMillis == null) {
                return null;
            }
            if (this.cacheStatus == null) {
                // The default is stored in the builder field, so later `build` calls on the same
                // builder reuse it.
                this.cacheStatus = new CacheStatus(CacheStatus.Status.STREAMING);
            }
            return new VastMediaModel(mediaUrl, this.videoClickThroughUrl, this.cacheStatus, this.expectedDurationMillis);
        }

        @NonNull
        public Builder setCacheStatus(@NonNull final CacheStatus cacheStatus) {
            this.cacheStatus = cacheStatus;
            return this;
        }

        @NonNull
        public Builder setDuration(@Nullable final Long duration) {
            this.expectedDurationMillis = duration;
            return this;
        }

        @NonNull
        public Builder setMediaUrl(@NonNull final String mediaUrl) {
            this.mediaUrl = mediaUrl;
            return this;
        }

        @NonNull
        public Builder setVideoClickThroughUrl(@NonNull final String videoClickThroughUrl) {
            this.videoClickThroughUrl = videoClickThroughUrl;
            return this;
        }
    }

    private static class VastMediaModelCreator implements Parcelable.Creator<VastMediaModel> {

        @Override
        public VastMediaModel createFromParcel(final Parcel source) {
            // This returns null when the parceled URL is empty, because `build` validates the data
            // read back.
            return new Builder(source).build();
        }

        @Override
        public VastMediaModel[] newArray(final int size) {
            return new VastMediaModel[size];
        }
    }
}
