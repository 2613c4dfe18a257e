/*
 * Holds the id, sequence and adId attributes common to creatives. Its self-typed builder has
 * setters that return the concrete builder for chaining. buildCreative passes the builder's
 * current fields to the subclass's build, so attributes set after parsing are picked up at build
 * time.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Common attributes of the elements inside a 'Creative'.
 */
public abstract class CreativeBase   {

    /**
     * A Unique identifier for the ad.
     */
    @Nullable
    public final String id;

    /**
     * Indicates the order in which the ad is displayed.
     */
    @Nullable
    public final Integer sequence;

    /**
     * Ad identifier.
     */
    @Nullable
    public final String adId;

    public CreativeBase(@Nullable String id, @Nullable Integer sequence, @Nullable String adId) {
        this.id = id;
        this.sequence = sequence;
        this.adId = adId;
    }

    abstract static class CreativeBaseBuilder<
            T extends CreativeBaseBuilder<T, R>, R extends CreativeBase> {

        @Nullable
        public String id;
        @Nullable
        public String adId;
        @Nullable
        public Integer sequence;

        /**
         * Copies the attributes of a finished creative so a rebuild keeps them.
         */
        public CreativeBaseBuilder(@NonNull CreativeBase creative) {
            this.id = creative.id;
            this.sequence = creative.sequence;
            this.adId = creative.adId;
        }

        public CreativeBaseBuilder() { /* atleast one constructor must exist for parser! */ }

        @NonNull
        public T setSequence(@Nullable Integer sequence) {
            this.sequence = sequence;
            return getSelf();
        }

        @NonNull
        public T setId(@Nullable String unit) {
            this.id = unit;
            return getSelf();
        }

        @NonNull
        public abstract T getSelf();

        @NonNull
        public T setAdId(@Nullable String adId) {
            this.adId = adId;
            return getSelf();
        }

        /**
         * Subclasses return null when their content is not enough. The attributes arrive as
         * arguments rather than being read from fields, so a caller can supply other values.
         */
        @Nullable
        public abstract R build(
                @Nullable String id, @Nullable Integer sequence, @Nullable String adId);

        @Nullable
        public R buildCreative() {
            return build(id, sequence, adId);
        }

    }

}
