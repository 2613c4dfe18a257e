/*
 * Shared state for parsed VAST ad elements: id, version, a required AdSystem, an optional error
 * tracker and impressions. The generic builder collects sub-builders as the subclass constructor
 * hands each child element to parseElement. build turns them into values and passes them to the
 * subclass's create, returning null when no AdSystem can be built. A builder can also be seeded
 * from a finished ad, so an ad can be copied, edited and rebuilt.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.domain.AdSystem.AdSystemBuilder;
import com.belbelix.sdk.vast.domain.ErrorTracker.ErrorTrackerBuilder;
import com.belbelix.sdk.vast.domain.Impression.ImpressionBuilder;
import com.belbelix.sdk.vast.domain.ImpressionList.ImpressionListBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Common base of the ad elements such as {@link WrapperAd}.
 * It encapsulates the common fields and provides setter for the Builder Pattern.
 */
public abstract class BaseAd implements Ad {

    /**
     * Ad id
     */
    @Nullable
    public final String id;

    /**
     * VAST version
     */
    @Nullable
    public final Integer version;

    /**
     * {@link AdSystem} element
     */
    @NonNull
    public final AdSystem adSystem;

    /**
     * Error Element
     */
    @Nullable
    public final ErrorTracker error;

    /**
     * Impressions
     */
    @NonNull
    public final List<Impression> impressions;

    public BaseAd(
            @Nullable String id,
            @Nullable Integer version,
            @NonNull AdSystem adSystem,
            @Nullable ErrorTracker error,
            @NonNull List<Impression> impressions) {
        this.id = id;
        this.version = version;
        this.adSystem = adSystem;
        this.error = error;
        // The list is wrapped as a read-only view, not copied, so changes to the passed list would
        // still show through.
        this.impressions = Collections.unmodifiableList(impressions);
    }

    @Override
    public boolean isWrapper() {
        return version != null && version >= 2;
    }

    /**
     * T is the concrete builder type, so setters can return it for chaining; R is the ad type that
     * create produces.
     */
    abstract static class BaseAdBuilder<
            T extends BaseAdBuilder<T, R>, R extends BaseAd> {

        @Nullable
        public String id;
        @Nullable
        public Integer version;
        @Nullable
        public AdSystemBuilder adSystem;
        @Nullable
        public ImpressionListBuilder impressions;
        @Nullable
        public ErrorTrackerBuilder error;

        public BaseAdBuilder(@NonNull BaseAd ad) {
            this.id = ad.id;
            this.version = ad.version;
            this.adSystem = ad.adSystem.toBuilder();
            this.error = ad.error == null ? null : ad.error.toBuilder();
            // Impressions are turned back into a list builder so more can be added before a
            // rebuild.
            this.impressions = new ImpressionListBuilder(ad.impressions);
        }

        public BaseAdBuilder() { /* atleast one constructor must exist for parser! */ }

        @NonNull
        public abstract T getSelf();

        @NonNull
        public T setVersion(@Nullable Integer version) {
            this.version = version;
            return getSelf();
        }

        @NonNull
        public T setId(@Nullable String id) {
            this.id = id;
            return getSelf();
        }

        @Nullable
        public abstract R create(
                @Nullable String id, @Nullable Integer version, @NonNull AdSystem adSystem,
                @Nullable ErrorTracker error, @NonNull List<Impression> impressions);

        /**
         * The list builder is created on the first impression; repeated Impression elements build
         * up in document order.
         */
        public void addImpression(@NonNull ImpressionBuilder impression) {
            if (impressions == null) {
                impressions = new ImpressionListBuilder(Collections.<Impression>emptyList());
            }
            impressions.addImpression(impression);
        }

        /**
         * Called with the parser on a child start tag. Returns true when the element was consumed
         * here, so the subclass loop can move on, and false to let the subclass handle or skip it.
         * Names match case-insensitively, and a second AdSystem or Error element replaces the
         * earlier one.
         */
        public boolean parseElement(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            String name = parser.getName();

            if ("AdSystem".equalsIgnoreCase(name)) {
                adSystem = new AdSystemBuilder(parser);
            } else if ("Error".equalsIgnoreCase(name)) {
                error = new ErrorTrackerBuilder(parser);
            } else if ("Impression".equalsIgnoreCase(name)) {
                addImpression(new ImpressionBuilder(parser));
            } else {
                return false;
            }

            return true;
        }

        @Nullable
        public R build() {
            // A missing AdSystem, or one without text, makes the whole ad unbuildable.
            AdSystem adSystem = this.adSystem == null ? null : this.adSystem.build();
            if (adSystem == null) {
                return null;
            }

            List<Impression> impressions = this.impressions == null ?
                    Collections.<Impression>emptyList() : this.impressions.build();
            // An absent Error element passes null; create may still return null for its own
            // reasons.
            return create(id, version, adSystem,
                    this.error == null ? null : this.error.build(), impressions);
        }

    }

}
