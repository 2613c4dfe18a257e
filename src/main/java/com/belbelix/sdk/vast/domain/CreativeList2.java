package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.domain.Creative2.CreativeBuilder;
import com.belbelix.sdk.vast.domain.CreativeBase.CreativeBaseBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class representing VAST CreativeList for internal use
 */
@SuppressWarnings("WeakerAccess")
public abstract class CreativeList2 {

    /**
     * Binds each creative to the ad that owns it.
     *
     * @param creatives the creatives to bind
     * @param resource  the object that will be bound to the creatives
     * @return a new list of creatives bound with resource
     */
    @NonNull
    public static List<Creative2> bindCreatives(@NonNull final List<Creative2> creatives,
                                                @NonNull final InLineAd resource) {

        Creative2 creative;
        final List<Creative2> creativesCollection = new ArrayList<>(creatives.size());
        for (Creative2 creativeItem : creatives) {
            // Reset each pass so an unrecognised type is skipped rather than re-adding the
            // previous creative.
            creative = null;

            final CreativeBaseBuilder builder;
            if (creativeItem instanceof VastLinear) {
                // Linear creatives get the ad through setCompanionAds, companion creatives through
                // setResource; either way a new object is built.
                builder = ((VastLinear) creativeItem).toBuilder().setCompanionAds(resource);
                creative = (Creative2) builder.buildCreative();
            } else if (creativeItem instanceof CompanionCreative) {
                builder = ((CompanionCreative) creativeItem).toBuilder().setResource(resource);
                creative = (Creative2) builder.buildCreative();
            }
            // Unknown types and rebuilds that return null are dropped, so the output can be
            // shorter than the input.
            if (creative != null) {
                creativesCollection.add(creative);
            }
        }
        return creativesCollection;
    }

    /**
     * Builder used for constructing instances of {@link CreativeList2}.
     */
    static class CreativeListBuilder {

        /**
         * Stays null until a Creative tag is parsed or an orphan companion is added.
         */
        @Nullable
        public List<CreativeBuilder> creatives;

        public CreativeListBuilder(@NonNull final List<Creative2> creatives) {
            this.creatives = new ArrayList<>(creatives.size());
            for (Creative2 creative : creatives) {
                // Each creative becomes a builder again so wrapper extensions can be merged in.
                this.creatives.add(new CreativeBuilder(creative));
            }
        }

        /**
         * Create a new {@link CreativeListBuilder} from the given xml content.
         *
         * @param parser the Xml content, which begins with <strong>Creatives</strong> tag.
         */
        public CreativeListBuilder(@NonNull final XmlPullParser parser)
                throws IOException, XmlPullParserException {

            // <Creatives>
            parser.require(XmlPullParser.START_TAG, null, "Creatives");

            // Ends at the Creatives end tag; each Creative is consumed by CreativeBuilder and
            // other children are skipped whole.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                final String tagName = parser.getName();
                if ("Creative".equalsIgnoreCase(tagName)) {
                    if (creatives == null) {
                        creatives = new ArrayList<>();
                    }
                    creatives.add(new CreativeBuilder(parser));
                } else {
                    XmlUtils.skip(parser);
                }
            }
        }

        /**
         * Adds all the {@link Creative} elements into the creatives hold by the builder.
         *
         * @param extensions all the creative extensions
         * @return a reference to this object
         */
        @NonNull
        public CreativeListBuilder addExtensions(@NonNull final List<Creative> extensions) {
            // add to the inner creatives only the creative's vastExtension
            // and the orphan companions
            if (!extensions.isEmpty()) {
                // Every existing creative receives the full extension list; only linear builders
                // make use of it.
                if (creatives != null && !creatives.isEmpty()) {
                    for (CreativeBuilder creativeBuilder : creatives) {
                        creativeBuilder.addExtensions(extensions);
                    }
                }

                // Add orphan companions as creatives
                final List<CompanionCreative> extraCompanions
                        = new ArrayList<>(extensions.size());
                // CompanionCreative extensions become new standalone creatives, added after the
                // existing ones even when the inline has none.
                for (Creative extension : extensions) {
                    if (extension instanceof CompanionCreative) {
                        extraCompanions.add((CompanionCreative) extension);
                    }
                }
                if (!extraCompanions.isEmpty()) {
                    if (creatives == null) {
                        creatives = new ArrayList<>();
                    }
                    for (CompanionCreative comp : extraCompanions) {
                        creatives.add(new CreativeBuilder(comp));
                    }
                }
            }
            return this;
        }

        /**
         * Creates list of {@link Creative2} with all the previous sets values.
         *
         * @return new list of {@link Creative2} instances, or null
         * if no creative could be built
         */
        @Nullable
        public List<Creative2> build() {
            // Returns null, not an empty list, so InLineAdBuilder rejects the ad.
            if (creatives == null || creatives.isEmpty()) {
                return null;
            }

            final List<Creative2> creativesCollection = new ArrayList<>(creatives.size());
            for (CreativeBuilder creativeBuilder : creatives) {
                final Creative2 creative = creativeBuilder.build();
                if (creative != null) {
                    creativesCollection.add(creative);
                }
            }

            // Also null when every builder failed, for the same reason.
            if (creativesCollection.isEmpty()) {
                return null;
            } else {
                return creativesCollection;
            }
        }
    }

}
