/*
 * Pool settings for in-feed ads built from a JSON ad object, adding a typed InFeedCapacity
 * alongside the base ttl.
 */
package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import org.json.JSONObject;

/**
 * Extension of {@link AdPoolConfig} which provides to the controller additional
 * capacity settings, including maxVideo.
 */
public class InFeedAdPoolSettings extends AdPoolConfig {

    @Nullable
    @VisibleForTesting
    public final InFeedCapacity capacity;

    @VisibleForTesting
    public InFeedAdPoolSettings(@Nullable InFeedCapacity capacity, long ttlMillis) {
        super(capacity, ttlMillis);
        // Kept with its own type so maxVideo can be read without a cast.
        this.capacity = capacity;
    }

    public static class Builder extends AdPoolConfig.Builder {

        @Nullable
        public InFeedCapacity.Builder capacityBuilder;

        public Builder(@NonNull JSONObject adObject) {
            super(adObject);

            // Capacity is optional: without a "capacity" object the builder stays null, and the
            // settings get a null capacity.
            if (adObject.optJSONObject("capacity") != null) {
                this.capacityBuilder = new InFeedCapacity.Builder(adObject.optJSONObject("capacity"));
            }
        }

        @NonNull
        public InFeedAdPoolSettings buildPoolSettings() {
            // A missing ttl becomes 0.
            return new InFeedAdPoolSettings(
                    capacityBuilder == null ? null : capacityBuilder.buildCapacity(),
                    ttlMillis == null ? 0L : ttlMillis
            );
        }

        @NonNull
        @Override
        public AdPoolConfig build() {
            // Overridden so code holding the base builder still gets the in-feed settings.
            return buildPoolSettings();
        }

    }
}
