package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * Helps to calculate the time until an ad is valid. If specified the ad will expire after a certain
 * period of time has passed (counting from when this object is instantiated)
 */
public final class Expiration {


    /**
     * Amount of time in milliseconds that this ad will be valid
     */
    public final long durationMillis;

    /**
     * Millisecond timestamp when this ad will expire
     */
    public final long expiryMillis;

    /**
     * Ads with this config have no expiration date
     */
    public final boolean infinite;


    /**
     * Creates a new expiration setter
     *
     * @param durationMillis the duration until the ad expires in milliseconds
     * @param infinite       infinite ads never expire
     */
    private Expiration(final long durationMillis, final boolean infinite) {
        this.durationMillis = durationMillis;
        this.infinite = infinite;
        // A zero duration leaves expiryMillis at 0, so the ad is never active unless infinite. The
        // deadline is fixed at construction, e.g. build time plus 300000 ms for 5 minutes.
        this.expiryMillis = durationMillis != 0 ? System.currentTimeMillis() + durationMillis : 0;
    }


    /**
     * @return true if the ad is active, false otherwise
     */
    public boolean isActive() {
        // infinite takes precedence over any duration. Otherwise the ad is active only strictly
        // before expiryMillis.
        return infinite || expiryMillis > System.currentTimeMillis();
    }


    /**
     * Helper class that builds an {@link Expiration} setter
     */
    public static class Builder {

        public @Nullable
        Long durationMillis;

        public @Nullable
        Boolean infinite;


        public Builder() {}


        /**
         * Creates a new {@link Expiration} Builder
         *
         * @param json the object to parse the Expiration from
         */
        public Builder(@NonNull final JSONObject json) {
            // From JSON, an ad is infinite unless "minutes" is present.
            infinite = true;

            // Minutes are converted to milliseconds, e.g. 5 becomes 300000. A value of -1 is
            // treated as absent.
            if (json.optInt("minutes", -1) != -1) {
                durationMillis = json.optInt("minutes") * 60L * 1000L;
                infinite = false;
            }
        }


        /**
         * @param durationMillis amount of time in milliseconds that this ad will be valid
         */
        @NonNull
        public Builder setDurationMillis(@Nullable Long durationMillis) {
            this.durationMillis = durationMillis;
            return this;
        }


        /**
         * @param infinite infinite ads never expire
         */
        @NonNull
        public Builder setInfinite(@Nullable Boolean infinite) {
            this.infinite = infinite;
            return this;
        }


        /**
         * @return A new {@link Expiration} setter based on the {@link Builder}'s state
         */
        @NonNull
        public Expiration build() {
            // An unset duration becomes 0 and an unset flag becomes false, so a builder with
            // nothing set yields an Expiration that is never active.
            if (durationMillis == null) {
                durationMillis = 0L;
            }

            if (infinite == null) {
                infinite = false;
            }
            return new Expiration(durationMillis, infinite);
        }
    }
}
