/*
 * Carries a companion ad's size, resource URL, click-through URL and two URL lists in a form that
 * can be written to and read from an Android `Parcel`. The `Parcel` constructor must read fields
 * in exactly the order `writeToParcel` writes them. Changing one order without the other shifts
 * every later field.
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

public class VastCompanionAdModel implements Parcelable {

    @NonNull
    public static final Creator<VastCompanionAdModel> CREATOR = new VastCompanionAdModelCreator();

    public final int width;

    public final int height;

    @NonNull
    public final String resource;

    @NonNull
    public List<String> resourceUrls;

    @Nullable
    public final String clickThroughUrl;

    @NonNull
    public final List<String> trackingUrls;

    /**
     * Fields are read in write order. The click-through goes through the `ParcelUtils2` pair so
     * that a null value survives, and both lists come back unmodifiable.
     */
    private VastCompanionAdModel(@NonNull final Parcel parcel) {
        this.width = parcel.readInt();
        this.height = parcel.readInt();
        this.resource = parcel.readString();
        this.clickThroughUrl = ParcelUtils2.readNullableString(parcel);
        this.trackingUrls = Collections.unmodifiableList(parcel.createStringArrayList());
        this.resourceUrls = Collections.unmodifiableList(parcel.createStringArrayList());
    }

    public VastCompanionAdModel(@NonNull final Companion companion) {

        this.width = companion.width;
        this.height = companion.height;

        // This list is filled with the URL of each tracking event. Unlike in the `Parcel`
        // constructor, it is left modifiable here.
        this.resourceUrls = new ArrayList<>();
        this.resource = companion.getResourceUrl();
        for (Tracking tracking : companion.trackingEvents) {
            resourceUrls.add(tracking.url);
        }
        if (companion.clickThrough != null) {
            this.clickThroughUrl = companion.clickThrough;
        } else {
            this.clickThroughUrl = null;
        }
        // The click-tracking URLs are copied in order into a new list, so later changes to the
        // companion do not reach this model.
        List<String> companionClickTrackings = new ArrayList<>(companion.clickTrackings.size());
        for (TrackingUrl trUrl : companion.clickTrackings) {
            companionClickTrackings.add(trUrl.url);
        }
        this.trackingUrls = Collections.unmodifiableList(companionClickTrackings);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel out, final int flags) {
        // The write order here must match the read order in the `Parcel` constructor: width,
        // height, resource, nullable click-through, `trackingUrls`, `resourceUrls`.
        out.writeInt(this.width);
        out.writeInt(this.height);
        out.writeString(this.resource);
        ParcelUtils2.writeNullableString(out, this.clickThroughUrl);
        out.writeStringList(this.trackingUrls);
        out.writeStringList(this.resourceUrls);
    }

    private static class VastCompanionAdModelCreator implements Parcelable.Creator<VastCompanionAdModel> {

        @Override
        public VastCompanionAdModel createFromParcel(final @NonNull Parcel source) {
            // Android calls this through `CREATOR` when unparceling, which reaches the private
            // `Parcel` constructor.
            return new VastCompanionAdModel(source);
        }

        @Override
        public VastCompanionAdModel[] newArray(final int size) {
            return new VastCompanionAdModel[size];
        }
    }
}
