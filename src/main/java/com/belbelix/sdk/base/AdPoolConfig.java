package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import org.json.JSONObject;

/**
 * Describes the configuration that will be used to do internal management of an ad pool
 */
public class AdPoolConfig {

    /**
     * The {@link IntRange2} with capacity values
     */
    @Nullable
    @VisibleForTesting
    public final IntRange2 capacity;

    /**
     * The ad unit's time to live in milliseconds
     */
    @Nullable
    @VisibleForTesting
    public final Long adUnitTtlMillis;


    /**
     * Creates a new {@link AdPoolConfig}
     *
     * @param capacity        the pool's limits
     * @param adUnitTtlMillis the ad unit's expiration time in milliseconds
     */
    public AdPoolConfig(@Nullable final IntRange2 capacity, @Nullable final Long adUnitTtlMillis) {
        this.capacity = capacity;
        this.adUnitTtlMillis = adUnitTtlMillis;
    }


    /**
     * {@link AdPoolConfig} Builder class
     */
    public static class Builder {

        public @Nullable
        IntRange2.Builder capacity;

        public @Nullable
        Long ttlMillis;


        /**
         * Default constructor
         */
        public Builder() {}


        /**
         * Creates a new {@link AdPoolConfig} Builder from JSON
         *
         * @param json the object to parse the config from
         */
        public Builder(@NonNull final JSONObject json) {
            // The capacity range is parsed only when "capacity" is a JSON object. Any other value
            // leaves it null.
            if (json.optJSONObject("capacity") != null) {
                capacity = new IntRange2.Builder(json.optJSONObject("capacity"));
            }

            // "ttl" is given in seconds and converted to milliseconds, e.g. 30 becomes 30000. An
            // explicit -1 counts the same as an absent key. Multiplying by 1000L keeps the product
            // in long arithmetic.
            if (json.optInt("ttl", -1) != -1) {
                ttlMillis = json.optInt("ttl") * 1000L;
            }
        }


        /**
         * Builds the configuration
         */
        @Nullable
        public AdPoolConfig build() {
            // Negative TTLs, e.g. -5 seconds parsed as -5000, are dropped here. The built config
            // therefore holds null or a value of zero or more. This also resets the builder's own
            // field.
            if (ttlMillis != null && ttlMillis < 0) {
                ttlMillis = null;
            }
            return new AdPoolConfig(capacity != null ? capacity.build() : null, ttlMillis);
        }
    }

}
