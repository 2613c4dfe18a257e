package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * Helper class used to specify a range of integer numbers
 */
public class IntRange2 {


    /**
     * The minimum number
     */
    @Nullable
    public final Integer min;

    /**
     * The maximum number
     */
    @Nullable
    public final Integer max;


    /**
     * Creates an {@link IntRange2} with the specified boundaries
     *
     * @param min the range's minimum value
     * @param max the range's maximum value
     */
    public IntRange2(@Nullable Integer min, @Nullable Integer max) {
        this.min = min;
        this.max = max;
    }


    /**
     * {@link IntRange2} Builder class
     */
    public static class Builder {

        public @Nullable
        Integer min;

        public @Nullable
        Integer max;


        /**
         * Creates a new {@link IntRange2} Builder
         *
         * @param json the object to parse the range from
         */
        public Builder(@NonNull JSONObject json) {
            // A value of -1 counts as missing, the same as an absent key.
            if (json.optInt("min", -1) != -1) {
                min = json.optInt("min");
            }
            if (json.optInt("max", -1) != -1) {
                max = json.optInt("max");
            }
        }


        /**
         * Builds the integer range
         */
        @NonNull
        public IntRange2 build() {
            // sanity checks
            if (min != null && min < 1) {
                // Bounds below 1, including 0 and negatives, are treated as unset. The builder's
                // own fields are cleared too.
                min = null;
            }

            if (max != null && max < 1) {
                max = null;
            }
            // min and max are not compared with each other, and either bound may be null.
            return new IntRange2(min, max);
        }
    }

}
