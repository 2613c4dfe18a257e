/*
 * Carries an icon's size, offset, resource URL, click-through URL and tracking URL lists in a form
 * that can be written to and read from an Android `Parcel`. The private `Parcel` constructor reads
 * fields in the same order `writeToParcel` writes them, and the two must change together.
 */
package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.ParcelUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VastIconModel implements Parcelable {

    @NonNull
    public static final Creator<VastIconModel> CREATOR = new VastIconModelCreator();

    public final int width;

    public final int height;

    public final int offset;

    @NonNull
    public final String resource;

    @NonNull
    public final List<String> viewTrackingUrls;

    @Nullable
    public final String clickThroughUrl;

    @NonNull
    public final List<String> clickTrackingUrls;

    /**
     * The read order is width, height, offset, resource, view trackings, nullable click-through,
     * click trackings, mirroring `writeToParcel`.
     */
    private VastIconModel(@NonNull final Parcel parcel) {
        this.width = parcel.readInt();
        this.height = parcel.readInt();
        this.offset = parcel.readInt();
        this.resource = parcel.readString();
        this.viewTrackingUrls = Collections.unmodifiableList(parcel.createStringArrayList());
        this.clickThroughUrl = ParcelUtils2.readNullableString(parcel);
        this.clickTrackingUrls = Collections.unmodifiableList(parcel.createStringArrayList());
    }

    public VastIconModel(@NonNull final Icon icon) {

        this.width = icon.width;
        this.height = icon.height;
        // A missing offset becomes 0, so the field always has a value and can be written as a
        // plain int.
        this.offset = icon.offset == null ? 0 : icon.offset;
        this.resource = icon.getResourceUrl();

        // `unmodifiableList` is a read-only view, so later changes to the icon's own list show
        // through here.
        this.viewTrackingUrls = Collections.unmodifiableList(icon.viewTrackings);
        // Without click data, the click-through is null and the click-tracking list is an empty
        // immutable list, which still parcels as an empty list.
        if (icon.clicks != null) {
            this.clickThroughUrl = icon.clicks.clickThrough;

            final List<String> cta = new ArrayList<>(icon.clicks.clickTrackings.size());
            for (final TrackingUrl trackingUrl : icon.clicks.clickTrackings) {
                cta.add(trackingUrl.url);
            }
            this.clickTrackingUrls = Collections.unmodifiableList(cta);
        } else {
            this.clickThroughUrl = null;
            this.clickTrackingUrls = Collections.emptyList();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        // Any field added here must be read at the same position in the `Parcel` constructor.
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.offset);
        dest.writeString(this.resource);
        dest.writeStringList(this.viewTrackingUrls);
        ParcelUtils2.writeNullableString(dest, this.clickThroughUrl);
        dest.writeStringList(this.clickTrackingUrls);
    }

    private static class VastIconModelCreator implements Parcelable.Creator<VastIconModel> {

        @Override
        public VastIconModel createFromParcel(final @NonNull Parcel source) {
            return new VastIconModel(source);
        }

        @Override
        public VastIconModel[] newArray(final int size) {
            return new VastIconModel[size];
        }
    }
}
