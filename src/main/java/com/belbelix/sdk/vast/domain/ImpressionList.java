/*
 * Builds a list of Impression objects from impression builders, starting from an existing list and
 * taking more through addImpression.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;

import com.belbelix.sdk.vast.domain.Impression.ImpressionBuilder;

import java.util.ArrayList;
import java.util.List;

public abstract class ImpressionList {

    /**
     * Builder used for constructing instances of {@link ImpressionList}.
     */
    static class ImpressionListBuilder {

        /**
         * Always non-null because the only constructor creates it, so addImpression needs no lazy
         * setup.
         */
        @NonNull
        public final List<ImpressionBuilder> impressions;

        public ImpressionListBuilder(@NonNull final List<Impression> impressions) {
            this.impressions = new ArrayList<>(impressions.size());
            for (Impression impression : impressions) {
                this.impressions.add(impression.toBuilder());
            }
        }

        @NonNull
        public ImpressionListBuilder addImpression(@NonNull final ImpressionBuilder builder) {
            impressions.add(builder);
            return this;
        }

        @NonNull
        public List<Impression> build() {
            final List<Impression> collection = new ArrayList<>(impressions.size());
            for (ImpressionBuilder builder : impressions) {
                final Impression impression = builder.build();
                // Builders with no URL text build to null and are skipped; with no builders the
                // result is an empty list.
                if (impression != null) {
                    collection.add(impression);
                }
            }
            return collection;
        }
    }

}
