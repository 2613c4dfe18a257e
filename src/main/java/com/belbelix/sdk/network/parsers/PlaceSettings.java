/*
 * Holds the per-placement refresh interval, delay interval and native video flag.
 * PlaceSettingsBuilder reads them from an "adPlaceSettings" JSON object, and build() fills
 * defaults for missing values.
 */
package com.belbelix.sdk.network.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

public class PlaceSettings {

    final int refreshInterval;
    final int delayInterval;
    final boolean nativeVideoAllowed;

    public PlaceSettings(int refreshInterval,
                         int delayInterval,
                         boolean nativeVideoAllowed) {
        this.refreshInterval = refreshInterval;
        this.delayInterval = delayInterval;
        this.nativeVideoAllowed = nativeVideoAllowed;
    }

    public static class PlaceSettingsBuilder {

        @Nullable
        private Integer refreshInterval;
        @Nullable
        private Integer delayInterval;
        @Nullable
        private Boolean nativeVideoAllowed;


        public PlaceSettingsBuilder() {
            // do nothing
        }

        public PlaceSettingsBuilder(@NonNull JSONObject source) {

            // A value of -1, or a missing or non-numeric key, counts as unset. Example:
            // {"refreshInterval":30} gives refresh 30, delay 0 and native video false after
            // build(); an explicit delayInterval of -1 also ends up as 0.
            if (source.optInt("refreshInterval", -1) != -1) {
                refreshInterval = source.optInt("refreshInterval");
            }

            if (source.optInt("delayInterval", -1) != -1) {
                delayInterval = source.optInt("delayInterval");
            }

            // optBoolean returns false for a missing key, so this field is never null when built
            // from JSON.
            nativeVideoAllowed = source.optBoolean("nativeVideoAllowed");
        }

        public PlaceSettings build() {
            if (refreshInterval == null) {
                refreshInterval = -1;
            }

            if (delayInterval == null) {
                delayInterval = 0;
            }

            if (nativeVideoAllowed == null) {
                nativeVideoAllowed = false;
            }

            return new PlaceSettings(refreshInterval, delayInterval, nativeVideoAllowed);
        }
    }

}
