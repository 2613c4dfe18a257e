/*
 * Represents a CompanionAds block as a creative holding one or more Companion values. The
 * builder's parser constructor collects a CompanionBuilder for each Companion child and skips
 * everything else. Creative.CreativeBuilder then sets the enclosing Creative's id, adID and
 * sequence through the base builder setters. build keeps only the companions that build
 * successfully and yields null when none remain. The optional InLineAd resource is set only
 * through setResource.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.domain.Companion.CompanionBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Document class 'CompanionAds'. XML:
 * <pre>{@code
 * <CompanionAds>
 *     <Companion id="..." width="..." height="...">...</Companion>
 * </CompanionAds>
 * }</pre>
 */
public class CompanionCreative extends CreativeBase implements Creative, Creative2 {

    /**
     * Companions
     */
    @NonNull
    public final List<Companion> companions;

    @Nullable
    public final InLineAd staticResource;

    private CompanionCreative(
            @Nullable String id, @Nullable String adId, @Nullable Integer sequence,
            @NonNull List<Companion> companions, @Nullable InLineAd iFrameResource
    ) {
        super(id, sequence, adId);
        this.staticResource = iFrameResource;
        this.companions = Collections.unmodifiableList(companions);
    }

    @NonNull
    public CompanionCreativeBuilder toBuilder() {
        return new CompanionCreativeBuilder(this);
    }

    @NonNull
    @Override
    public List<MediaFile> getMediaFiles() {
        // A companion block carries no media files, so callers that treat all creatives alike get
        // an empty list.
        return Collections.emptyList();
    }

    @NonNull
    @Override
    public List<Companion> getCompanions() {
        return companions;
    }

    static class CompanionCreativeBuilder extends CreativeBaseBuilder {

        @Nullable
        public InLineAd resource;
        @Nullable
        public List<CompanionBuilder> companions;

        public CompanionCreativeBuilder(@NonNull XmlPullParser parser)
                throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "CompanionAds");

            // Reads direct children until the CompanionAds end tag; each child's content is
            // consumed by CompanionBuilder or skip.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();

                if ("Companion".equalsIgnoreCase(name)) {
                    // Created on the first Companion, so a block without companions leaves the
                    // list null, which build treats as empty.
                    if (this.companions == null) {
                        this.companions = new ArrayList<CompanionBuilder>();
                    }
                    this.companions.add(new CompanionBuilder(parser));
                } else {
                    XmlUtils.skip(parser);
                }
            }
        }

        private CompanionCreativeBuilder(@NonNull CompanionCreative creative) {
            super(creative);
            // Companions become builders again so a copy can be changed before it is rebuilt.
            this.companions = new ArrayList<CompanionBuilder>(creative.companions.size());
            for (Companion companion : creative.companions) {
                this.companions.add(companion.toBuilder());
            }
        }

        @NonNull
        @Override
        public CompanionCreativeBuilder getSelf() {
            return this;
        }

        @NonNull
        public CompanionCreativeBuilder setResource(@Nullable InLineAd resource) {
            this.resource = resource;
            return this;
        }

        @Nullable
        @Override
        public CompanionCreative build(
                @Nullable String id, @Nullable Integer sequence, @Nullable String adId) {
            // Example: with two Companion children where one fails to build, the creative gets one
            // companion; if both fail, the result is null.
            if (companions == null || companions.isEmpty()) {
                return null;
            }
            List<Companion> companions = new ArrayList<Companion>(this.companions.size());
            for (CompanionBuilder companionBuilder : this.companions) {
                Companion companion = companionBuilder.build();
                if (companion != null) {
                    companions.add(companion);
                }
            }
            if (companions.isEmpty()) {
                return null;
            }
            return new CompanionCreative(id, adId, sequence, companions, resource);
        }

    }

}
