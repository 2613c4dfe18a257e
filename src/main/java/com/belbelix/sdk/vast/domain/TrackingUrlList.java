/*
 * Collects TrackingUrl builders, either seeded from existing URLs or added one at a time. It
 * builds them into a list that leaves out any URL whose builder returns null.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.domain.TrackingUrl.TrackingUrlBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of {@link TrackingUrl} elements.
 */
public abstract class TrackingUrlList {

    /**
     * @see #build()
     */
    static class TrackingUrlListBuilder {

        @Nullable
        public List<TrackingUrlBuilder> urls;

        public TrackingUrlListBuilder(@NonNull List<TrackingUrl> urls) {
            this.urls = new ArrayList<TrackingUrlBuilder>(urls.size());
            for (TrackingUrl trackingUrl : urls) {
                this.urls.add(trackingUrl.toBuilder());
            }
        }

        /**
         * Creates the list on first use and returns this builder for chaining; duplicate builders
         * are kept.
         */
        @NonNull
        public TrackingUrlListBuilder addUrl(@NonNull TrackingUrlBuilder builder) {
            if (urls == null) {
                urls = new ArrayList<TrackingUrlBuilder>();
            }
            urls.add(builder);
            return this;
        }

        @NonNull
        public List<TrackingUrl> build() {
            // With nothing added, the result is an empty list rather than null.
            if (urls == null || urls.isEmpty()) {
                return Collections.emptyList();
            }
            List<TrackingUrl> urls = new ArrayList<TrackingUrl>(this.urls.size());
            for (TrackingUrlBuilder builder : this.urls) {
                // The cast narrows the base builder's result to TrackingUrl.
                TrackingUrl url = (TrackingUrl) builder.build();
                if (url != null) {
                    urls.add(url);
                }
            }
            return urls;
        }

    }

}
