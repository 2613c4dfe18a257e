/*
 * Represents a VAST InLine ad: a title and creatives on top of the base ad fields. InLineAdBuilder
 * reads an InLine element, letting BaseAdBuilder take the shared child tags. It can merge in a
 * wrapper ad's impressions and creatives, and it builds through the base create() hook, which
 * delegates to buildAd(). Construction rebinds every creative to the new ad, and the lookups
 * gather media files and companions from those bound creatives.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.domain.CreativeList2.CreativeListBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InLineAd extends BaseAd {

    @NonNull
    public final String adTitle;

    @NonNull
    public final List<Creative2> creatives;

    private InLineAd(@Nullable final String id,
                     @Nullable final Integer sequence,
                     @NonNull final AdSystem adSystem,
                     @NonNull final String adTitle,
                     @Nullable final ErrorTracker error,
                     @NonNull final List<Impression> impressions,
                     @NonNull final List<Creative2> creatives) {

        super(id, sequence, adSystem, error, impressions);
        this.adTitle = adTitle;
        // bindCreatives rebuilds each VastLinear with setCompanionAds(this) and each
        // CompanionCreative with setResource(this), dropping any other creative type; later
        // lookups read these bound copies.
        this.creatives = Collections.unmodifiableList(
                CreativeList2.bindCreatives(creatives, this));
    }

    @Nullable
    public Companion pickCompanion(@Nullable final Companion.Picker companionPicker) {

        // Companions are gathered from all creatives in creative order. With none, the picker is
        // never called and null is returned; without a picker, the first companion gathered is
        // used.
        final Collection<Companion> companions = new ArrayList<>();
        for (Creative2 creative : creatives) {
            companions.addAll(creative.getCompanions());
        }

        if (!companions.isEmpty()) {
            if (companionPicker != null) {
                return companionPicker.pick(companions);
            } else {
                return companions.iterator().next();
            }
        }
        return null;
    }

    @Override
    public boolean isInLine() {
        return false;
    }

    @Override
    @NonNull
    public List<Ad> getChildAds() {
        return Collections.singletonList((Ad) this);
    }

    @NonNull
    @Override
    public Collection<MediaFile> getMediaFiles() {
        // A new list is built on each call; the creative count only sets its initial capacity.
        final List<MediaFile> mediaFiles = new ArrayList<>(creatives.size());
        for (Creative2 creative : creatives) {
            mediaFiles.addAll(creative.getMediaFiles());
        }
        return mediaFiles;
    }

    @NonNull
    @Override
    public List<Companion> getCompanions() {
        final List<Companion> companions = new ArrayList<>(creatives.size());
        for (Creative2 creative : creatives) {
            companions.addAll(creative.getCompanions());
        }
        return companions;
    }


    @NonNull
    public InLineAdBuilder toBuilder() {
        return new InLineAdBuilder(this);
    }

    static class InLineAdBuilder extends BaseAdBuilder<InLineAdBuilder, InLineAd> {

        @Nullable
        public String adTitle;

        @Nullable
        public CreativeListBuilder creatives;

        /**
         * Copies the title and wraps the already bound creatives, so toBuilder() followed by
         * build() binds them again to the new ad.
         */
        public InLineAdBuilder(@NonNull final InLineAd inLineAd) {
            super(inLineAd);
            this.adTitle = inLineAd.adTitle;
            this.creatives = new CreativeListBuilder(inLineAd.creatives);
        }

        public InLineAdBuilder(@NonNull final XmlPullParser parser)
                throws IOException, XmlPullParserException {

            // <InLine>
            parser.require(XmlPullParser.START_TAG, null, "InLine");

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                // BaseAdBuilder parses its own child tags
                // in case it didn't consume the event, we haven't
                // encountered a base ad tag.
                if (parseElement(parser)) {
                    continue;
                }

                // Only AdTitle and Creatives are read here; other tags are skipped whole, and a
                // later Creatives element replaces the builder from an earlier one.
                final String tagName = parser.getName();
                if ("AdTitle".equalsIgnoreCase(tagName)) {
                    adTitle = XmlUtils.readTextElement(parser, tagName);
                } else if ("Creatives".equalsIgnoreCase(tagName)) {
                    creatives = new CreativeListBuilder(parser);
                } else {
                    XmlUtils.skip(parser);
                }
            }
        }

        @Override
        @NonNull
        public InLineAdBuilder self() {
            // asBuilder() returns this, giving BaseAdBuilder the concrete builder type for chained
            // calls.
            return asBuilder();
        }

        @Nullable
        @Override
        public InLineAd create(final String id,
                               final Integer sequence,
                               @NonNull final AdSystem adSystem,
                               @Nullable final ErrorTracker error,
                               @NonNull final List<Impression> impressions) {
            // Delegates to buildAd(), where the title and creative checks are made.
            return buildAd(id, sequence, adSystem, error, impressions);
        }

        @NonNull
        public InLineAdBuilder mergeWrapper(@NonNull final WrapperAd wrapperAd) {
            // Each wrapper impression is turned back into a builder and added through
            // addImpression.
            if (!wrapperAd.impressions.isEmpty()) {
                for (Impression impressionItem : wrapperAd.impressions) {
                    addImpression(impressionItem.toBuilder());
                }
            }

            if (!wrapperAd.creatives.isEmpty()) {
                // Wrapper creatives are used only when this ad has a creatives builder:
                // LinearCreative extensions merge into each linear creative and CompanionCreative
                // extensions become new creatives. Without a Creatives element here they are
                // dropped, and buildAd() returns null anyway.
                if (creatives != null) {
                    creatives.addExtensions(wrapperAd.creatives);
                }
            }

            return this;
        }

        @Nullable
        public InLineAd buildAd(final String id,
                                final Integer sequence,
                                @NonNull final AdSystem adSystem,
                                @Nullable final ErrorTracker error,
                                @NonNull final List<Impression> impressions) {
            // A missing AdTitle makes the whole ad invalid.
            if (adTitle == null) {
                return null;
            }

            // CreativeListBuilder.build() returns null when nothing was parsed or no creative
            // could be built, so an ad needs at least one valid creative.
            final List<Creative2> creatives = this.creatives == null ? null : this.creatives.build();
            if (creatives == null || creatives.isEmpty()) {
                return null;
            }

            return new InLineAd(id, sequence, adSystem, adTitle, error, impressions, creatives);
        }

        @NonNull
        public InLineAdBuilder asBuilder() {
            return this;
        }
    }
}
