/*
 * Holds what is needed to show one chosen VAST ad: an optional media model, optional companion and
 * icon models, and a flat list of tracking events gathered from all of them. Processor.prepare
 * builds the model from a parsed Vast using the given pickers. Builder copies an existing model so
 * parts can be changed. The Parcelable methods let the model move between Android components. The
 * tracking list is exposed only as an unmodifiable view.
 */
package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.belbelix.sdk.vast.util.ParcelUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Keep
public class VastModel implements Parcelable {

    @NonNull public static final Creator<VastModel> CREATOR = new VastModelCreator();

    @Nullable public final VastMediaModel mediaModel;
    @Nullable public final VastCompanionAdModel companionAdModel;
    @Nullable public final VastIconModel iconModel;
    @NonNull public final List<TrackingEvent> trackings;

    @VisibleForTesting
    public VastModel(@Nullable VastMediaModel mediaModel,
              @NonNull List<TrackingEvent> trackings,
              @Nullable VastCompanionAdModel companionAdModel,
              @Nullable VastIconModel iconModel) {
        this.mediaModel = mediaModel;
        // Callers get a read-only view, so adding events means building a new model through
        // Builder.
        this.trackings = Collections.unmodifiableList(trackings);
        this.companionAdModel = companionAdModel;
        this.iconModel = iconModel;
    }

    /**
     * Reads media, trackings, companion and icon in the same order that writeToParcel writes them.
     */
    private VastModel(@NonNull Parcel source) {
        mediaModel = ParcelUtils2.readNullable(source, VastMediaModel.CREATOR);
        trackings = Collections.unmodifiableList(source.createTypedArrayList(TrackingEvent.CREATOR));
        companionAdModel = ParcelUtils2.readNullable(source, VastCompanionAdModel.CREATOR);
        iconModel = ParcelUtils2.readNullable(source, VastIconModel.CREATOR);
    }

    public boolean hasCompanionAd() {
        return companionAdModel != null;
    }

    public boolean hasVideo() {
        return mediaModel != null;
    }

    @NonNull
    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * Callback used by Builder.setVastMediaModel; it receives the current media builder, and
     * whatever it returns becomes the builder that is kept, either the same instance or a
     * replacement.
     */
    public interface Setter<T> {
        T set(@NonNull T builder);
    }

    /**
     * Creates a new model from a VAST model. Prepares the details that are
     * needed for displaying a VAST ad to the user.
     */
    @Keep
    public final static class Processor {

        /**
         * Picks a media file, derives the cache status, icon and companion from it, and gathers
         * tracking events in this order: companion error and impressions, video click trackings,
         * linear tracking events, icon view and click URLs, then companion resource and
         * creative-view URLs. It returns null unless the picked media file has a non-empty url or
         * a companion was found.
         */
        @Nullable
        public static VastModel prepare(@NonNull Vast vast,
                                        @Nullable MediaFiles.Picker logicPicker,
                                        @Nullable Icon.Picker iconPicker,
                                        @Nullable Companion.Picker companionPicker) {
            final MediaFile mediaFile = vast.pickMediaFile(logicPicker);

            final List<TrackingEvent> trackings = new ArrayList<>();
            final VastMediaModel mediaModel;
            if (mediaFile != null) {
                // Streaming delivery is marked STREAMING from the start; any other delivery starts
                // as IS_LOADING.
                final CacheStatus cacheStatus = mediaFile.delivery == MediaFile.Delivery.STREAMING
                        ? new CacheStatus(CacheStatus.Status.STREAMING)
                        : new CacheStatus(CacheStatus.Status.IS_LOADING);

                mediaModel = new VastMediaModel(mediaFile, cacheStatus);

                if (mediaFile.linear != null) {
                    if (mediaFile.linear.companionAds != null) {
                        if (mediaFile.linear.companionAds.error != null) {
                            // The companion error URL is the only event here created with fireOnce
                            // set to true.
                            trackings.add(new TrackingEvent(TrackingEvent.VAST_VIDEO_COMPANION_ERROR,
                                    mediaFile.linear.companionAds.error.url, null, true));
                        }
                        for (Impression impression : mediaFile.linear.companionAds.impressions) {
                            trackings.add(new TrackingEvent(TrackingEvent.VAST_COMPANION_IMPRESSION, impression.value, null, false));
                        }
                    }

                    if (mediaFile.linear.videoClicks != null) {
                        for (TrackingUrl clickTracking : mediaFile.linear.videoClicks.clickTrackings) {
                            trackings.add(new TrackingEvent(TrackingEvent.VAST_VIDEO_CLICK, clickTracking.value, null, false));
                        }
                    }
                    if (!mediaFile.linear.trackingEvents.isEmpty()) {
                        for (Tracking tracking : mediaFile.linear.trackingEvents) {
                            trackings.add(TrackingEvent.fromVastTracking(tracking));
                        }
                    }
                }

            } else {
                mediaModel = null;
            }

            final VastIconModel iconModel;
            // Icons come only from the chosen media file, so a model without a media file never
            // has an icon model.
            final Icon icon = mediaFile == null ? null : mediaFile.pickIcon(iconPicker);
            if (icon == null) {
                iconModel = null;
            } else {
                iconModel = new VastIconModel(icon);
            }

            final VastCompanionAdModel companionAdModel;
            // With no media file, the companion is picked from the whole Vast; otherwise it is
            // picked only from the chosen media file.
            final Companion companion = mediaFile == null ? vast.pickCompanion(companionPicker) : mediaFile.pickCompanion(companionPicker);
            if (companion == null) {
                companionAdModel = null;
            } else {
                companionAdModel = new VastCompanionAdModel(companion);
            }
            if (iconModel != null) {
                for (String viewTrackingUrls : iconModel.viewTrackingUrls) {
                    trackings.add(new TrackingEvent(TrackingEvent.VAST_ICON_VIEW, viewTrackingUrls, null, false));
                }
                for (String clickTrackingUrls : iconModel.clickTrackingUrls) {
                    trackings.add(new TrackingEvent(TrackingEvent.VAST_ICON_CLICK, clickTrackingUrls, null, false));
                }
            }

            if (companionAdModel != null) {
                for (String resourceUrl : companionAdModel.resourceUrls) {
                    trackings.add(new TrackingEvent(TrackingEvent.VAST_COMPANION_RESOURCE_VIEWED, resourceUrl, null, false));
                }
                for (String trackingUrl : companionAdModel.trackingUrls) {
                    trackings.add(new TrackingEvent(TrackingEvent.VAST_COMPANION_CREATIVE_VIEW, trackingUrl, null, false));
                }
            }


            // For example, a media file with an empty url and no companion gives null even though
            // mediaModel was built, while a companion alone is enough when no media file was
            // picked.
            if (!TextUtils.isEmpty(mediaFile == null ? null : mediaFile.url) || companionAdModel != null) {
                return new VastModel(mediaModel, trackings, companionAdModel, iconModel);
            } else return null;
        }

    }

    public static class Builder {

        @Nullable
        public VastMediaModel.Builder mediaBuilder;
        @Nullable
        public VastIconModel iconModel;
        @Nullable
        public VastCompanionAdModel companionAdModel;
        @Nullable
        public List<TrackingEvent> trackings;

        public Builder() {
        }

        /**
         * Shares the model's unmodifiable trackings list, so adding events requires first
         * assigning a new list to trackings.
         */
        public Builder(@NonNull VastModel vastModel) {
            if (vastModel.mediaModel != null) {
                this.mediaBuilder = vastModel.mediaModel.newBuilder();
            }
            this.trackings = vastModel.trackings;
            this.iconModel = vastModel.iconModel;
            this.companionAdModel = vastModel.companionAdModel;
        }

        /**
         * Returns null while trackings is unset, which is the state after the no-argument
         * constructor; a missing media builder only leaves mediaModel null.
         */
        @Nullable
        public VastModel build() {

            if (trackings == null) {
                return null;
            }
            return new VastModel(mediaBuilder != null ? mediaBuilder.build() : null, trackings, companionAdModel, iconModel);
        }

        @NonNull
        public Builder setVastMediaModel(@NonNull Setter<VastMediaModel.Builder> setter) {
            // Creates an empty media builder on first use, so the setter always receives a
            // non-null builder.
            if (mediaBuilder == null) {
                mediaBuilder = new VastMediaModel.Builder();
            }
            mediaBuilder = setter.set(mediaBuilder);
            return this;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The three optional models go through writeNullable, and this order must match the parcel
        // constructor.
        ParcelUtils2.writeNullable(dest, flags, mediaModel);
        dest.writeTypedList(trackings);
        ParcelUtils2.writeNullable(dest, flags, companionAdModel);
        ParcelUtils2.writeNullable(dest, flags, iconModel);
    }

    private static class VastModelCreator implements Creator<VastModel> {

        @Override
        @NonNull
        public VastModel createFromParcel(@NonNull Parcel source) {
            return parse(source);
        }

        @Override
        @NonNull
        public VastModel[] newArray(int size) {
            return createArray(size);
        }

        @NonNull
        public VastModel parse(@NonNull Parcel source) {
            return new VastModel(source);
        }

        @NonNull
        public VastModel[] createArray(int size) {
            return new VastModel[size];
        }

    }
}
