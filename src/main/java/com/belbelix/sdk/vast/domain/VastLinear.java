/*
 * Models a linear video creative: its media files, tracking events, click data, icons, skip
 * offset, duration and optional companion ads. The Builder scans a Linear element and hands each
 * known child to its own builder. merge then adds tracking events, clicks and icons from another
 * LinearCreative. build(adSystem, sequence, adTitle) assembles the parts and returns null without
 * a valid duration or without at least one media file. The lists are stored wrapped as
 * unmodifiable.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import static com.belbelix.sdk.vast.domain.MediaFiles.filterMediaFiles;
import static com.belbelix.sdk.vast.domain.XmlParserHelper.skip;
import static java.util.Collections.unmodifiableList;
import static org.xmlpull.v1.XmlPullParser.END_TAG;
import static org.xmlpull.v1.XmlPullParser.START_TAG;

public class VastLinear extends CreativeBase implements Creative2 {

    /**
     * Built from the skipoffset attribute; null when that attribute is absent or malformed.
     */
    @Nullable
    public final Offset offset;
    @NonNull
    public final List<MediaFile> mediaFiles;
    @Nullable
    public final InLineAd companionAds;
    @NonNull
    public final List<Tracking> trackingEvents;
    @Nullable
    public final VideoClicks videoClicks;
    @NonNull
    public final List<Icon> icons;
    @NonNull
    public final Duration duration;

    public VastLinear(@Nullable String adSystem,
                      @Nullable String adTitle,
                      @Nullable Integer sequence,
                      @Nullable Offset offset,
                      @NonNull List<MediaFile> mediaFiles,
                      @NonNull List<Tracking> trackingEvents,
                      @Nullable VideoClicks videoClicks,
                      @NonNull List<Icon> icons,
                      @Nullable InLineAd companionAds,
                      @NonNull Duration duration) {
        super(adSystem, sequence, adTitle);
        this.offset = offset;
        this.companionAds = companionAds;
        this.trackingEvents = unmodifiableList(trackingEvents);
        this.videoClicks = videoClicks;
        this.icons = unmodifiableList(icons);
        // Stores whatever filterMediaFiles returns for this instance, wrapped as unmodifiable; it
        // is not the raw list passed in.
        this.mediaFiles = unmodifiableList(filterMediaFiles(mediaFiles, this));
        this.duration = duration;
    }

    @Nullable
    public Companion pickCompanion(@Nullable Companion.Picker picker) {
        if (companionAds != null) {
            return companionAds.pickCompanion(picker);
        }
        return null;
    }

    /**
     * Returns null when there are no icons; without a picker the first icon is used.
     */
    public Icon pickIcon(@Nullable Icon.Picker picker) {

        if (!icons.isEmpty()) {
            if (picker != null) {
                return picker.pick(icons);
            } else {
                return icons.get(0);
            }
        }
        return null;
    }

    @NonNull
    public Builder toBuilder() {
        return new Builder(this);
    }

    @NonNull
    @Override
    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    /**
     * Always empty; companions are reached through pickCompanion instead.
     */
    @NonNull
    @Override
    public List<Companion> getCompanions() {
        return Collections.emptyList();
    }

    static class Builder extends CreativeBaseBuilder {

        @Nullable
        public InLineAd companionAds;

        @Nullable
        public final Offset.Builder offset;
        @Nullable
        public MediaFiles.MediaFilesBuilder mediaFiles;
        @Nullable
        public TrackingEventsContainer.TrackingEventsBuilder trackingEvents;
        @Nullable
        public VideoClicks.VideoClicksBuilder videoClicks;
        @Nullable
        public IconList.IconListBuilder icons;
        @Nullable
        public Duration.DurationBuilder duration;

        /**
         * Companion ads are not copied, so setCompanionAds must be called again before build() if
         * they are needed.
         */
        private Builder(@NonNull VastLinear source) {
            super(source);
            this.offset = source.offset == null ? null : source.offset.toBuilder();
            this.mediaFiles = new MediaFiles.MediaFilesBuilder(source.mediaFiles);
            this.trackingEvents = new TrackingEventsContainer.TrackingEventsBuilder(source.trackingEvents);
            this.videoClicks = source.videoClicks != null ? source.videoClicks.toBuilder() : null;
            this.icons = new IconList.IconListBuilder(source.icons);
            this.duration = new Duration.DurationBuilder(source.duration);
        }

        /**
         * Precondition: the parser is on a Linear start tag. Each recognised child is consumed by
         * its builder, and the loop relies on that builder leaving the parser on the child's end
         * tag, so that the Linear end tag is the next end tag it meets. Tag names match
         * case-insensitively, unknown children are skipped whole, and a repeated child replaces
         * the earlier builder.
         */
        public Builder(@NonNull XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {

            xmlPullParser.require(START_TAG, null, "Linear");

            offset = new Offset.Builder(xmlPullParser.getAttributeValue(null, "skipoffset"));

            while (xmlPullParser.next() != END_TAG) {
                if (xmlPullParser.getEventType() != START_TAG) {
                    continue;
                }
                String tag = xmlPullParser.getName();
                if ("MediaFiles".equalsIgnoreCase(tag)) {
                    mediaFiles = new MediaFiles.MediaFilesBuilder(xmlPullParser);
                } else if ("TrackingEvents".equalsIgnoreCase(tag)) {
                    trackingEvents = new TrackingEventsContainer.TrackingEventsBuilder(xmlPullParser);
                } else if ("VideoClicks".equalsIgnoreCase(tag)) {
                    videoClicks = new VideoClicks.VideoClicksBuilder(xmlPullParser);
                } else if ("Icons".equalsIgnoreCase(tag)) {
                    icons = new IconList.IconListBuilder(xmlPullParser);
                } else if ("Duration".equalsIgnoreCase(tag)) {
                    duration = new Duration.DurationBuilder(xmlPullParser);
                } else {
                    skip(xmlPullParser);
                }
            }
        }

        @NonNull
        @Override
        public Builder asBuilder() {
            return this;
        }

        /**
         * Only adds: tracking events and icons are appended, and click data goes through mergeFrom
         * on a builder created if none exists. Media files, duration, offset and companions are
         * left unchanged.
         */
        @NonNull
        public Builder merge(@NonNull LinearCreative creative) {

            if (!creative.trackingEvents.isEmpty()) {
                if (trackingEvents == null) {
                    trackingEvents = new TrackingEventsContainer.TrackingEventsBuilder();
                }
                for (final Tracking tracking : creative.trackingEvents) {
                    trackingEvents.addEvent(tracking.toBuilder());
                }
            }
            if (videoClicks == null) {
                videoClicks = new VideoClicks.VideoClicksBuilder();
            }
            videoClicks.mergeFrom(creative.videoClicks);
            if (!creative.icons.isEmpty()) {
                if (icons == null) {
                    icons = new IconList.IconListBuilder(Collections.<Icon>emptyList());
                }
                for (final Icon icon : creative.icons) {
                    icons.addIcon(icon.toBuilder());
                }
            }
            return this;
        }

        @NonNull
        public Builder setCompanionAds(@Nullable InLineAd ad) {
            companionAds = ad;
            return this;
        }

        @Nullable
        @Override
        public VastLinear build(@Nullable String adSystem, @Nullable Integer sequence, @Nullable String adTitle) {

            // Duration is resolved first because media file selection uses it through setSelector.
            final Duration duration = this.duration == null ? null : this.duration.build();

            if (duration == null) {
                return null;
            }

            final List<MediaFile> mediaFiles = this.mediaFiles == null ? null : this.mediaFiles.setSelector(duration).build();

            // A linear whose media files are all missing or filtered out is unplayable, so null is
            // returned.
            if (mediaFiles == null || mediaFiles.isEmpty()) {
                return null;
            }

            // Missing sections become empty builders so that the constructor receives non-null
            // lists.
            if (trackingEvents == null) {
                trackingEvents = new TrackingEventsContainer.TrackingEventsBuilder();
            }
            if (icons == null) {
                icons = new IconList.IconListBuilder();
            }

            // The arguments follow the constructor's order, in which adTitle comes before
            // sequence, not the order of build's own parameters.
            return new VastLinear(adSystem,
                    adTitle,
                    sequence,
                    offset == null ? null : offset.build(),
                    mediaFiles,
                    trackingEvents.build(),
                    videoClicks == null ? null : videoClicks.build(),
                    icons.build(),
                    companionAds,
                    duration);
        }
    }
}
