/*
 * Adds an optional maxVideo limit to the min/max range read from JSON.
 */
package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

public class InFeedCapacity extends IntRange2 {

    @Nullable
    public final Integer maxVideo;

    public InFeedCapacity(@Nullable Integer min, @Nullable Integer max, @Nullable Integer maxVideo) {
        super(min, max);
        this.maxVideo = maxVideo;
    }

    public static class Builder extends IntRange2.Builder {
        @Nullable
        public Integer maxVideo;

        public Builder(@NonNull JSONObject json) {
            super(json);
            // optInt gives -1 when the key is missing or not a number, so an explicit -1 also
            // counts as absent.
            if (json.optInt("maxVideo", -1) != -1) {
                maxVideo = json.optInt("maxVideo");
            }
        }

        @NonNull
        public InFeedCapacity buildCapacity() {
            // The base build runs first for its effect on min and max; its result is discarded.
            super.build();
            // Values below 1 mean no limit: 0 becomes null, while 3 stays 3.
            if (maxVideo != null && maxVideo < 1) {
                maxVideo = null;
            }
            return new InFeedCapacity(min, max, maxVideo);
        }

        @NonNull
        @Override
        public IntRange2 build() {
            return buildCapacity();
        }

    }
}
