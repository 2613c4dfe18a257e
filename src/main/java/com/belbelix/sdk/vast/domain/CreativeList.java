/*
 * Reads a Creatives element into a list of Creative builders and turns them into built creatives.
 * Each Creative child gets its own CreativeBuilder and other children are skipped. build drops any
 * creative that fails to build. A builder can also be seeded from existing creatives or start
 * empty.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.domain.Creative.CreativeBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Document class 'Creatives'. XML:
 * <pre>{@code
 * <Creatives>
 *     <Creative ... />
 *     ...
 * </Creatives>
 * }</pre>
 */
public abstract class CreativeList {

    /**
     * @see #build()
     */
    static class CreativeListBuilder {

        @Nullable
        public List<CreativeBuilder> creatives;

        public CreativeListBuilder(@NonNull List<Creative> creatives) {
            this.creatives = new ArrayList<CreativeBuilder>(creatives.size());
            for (Creative creative : creatives) {
                this.creatives.add(new CreativeBuilder(creative));
            }
        }

        public CreativeListBuilder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "Creatives");
            // Only direct children are handled here; CreativeBuilder consumes each Creative
            // through its end tag.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if ("Creative".equalsIgnoreCase(name)) {
                    if (creatives == null) {
                        creatives = new ArrayList<CreativeBuilder>();
                    }
                    creatives.add(new CreativeBuilder(parser));
                } else {
                    XmlUtils.skip(parser);
                }
            }
        }

        /**
         * Leaves the list null, so build returns an empty list.
         */
        public CreativeListBuilder() {
            this.creatives = null;
        }

        @NonNull
        public List<Creative> build() {
            // Example: three Creative children, one of which holds both Linear and CompanionAds,
            // yield a list of two.
            if (creatives == null || creatives.isEmpty()) {
                return Collections.emptyList();
            }
            List<Creative> creatives = new ArrayList<Creative>(this.creatives.size());
            for (CreativeBuilder creativeBuilder : this.creatives) {
                Creative c = creativeBuilder.build();
                if (c != null) {
                    creatives.add(c);
                }
            }
            return creatives;
        }

    }

}
