package com.belbelix.sdk.consts;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Each type's pool holds exactly one ad. TTLs range from 30 seconds for BANNER to 30 minutes for
 * NATIVE.
 */
public enum AdType {

    BANNER("STANDARD") {
        @Override
        public int adPoolMaxCapacity() {
            return 1;
        }


        @Override
        public int adPoolMinCapacity() {
            return 1;
        }


        @Override
        public long ttlMillis() {
            // 30000 ms is 30 seconds.
            return 30000L;
        }
    },
    INTERSTITIAL("FULLSCREEN") {
        @Override
        public int adPoolMaxCapacity() {
            return 1;
        }


        @Override
        public int adPoolMinCapacity() {
            return 1;
        }


        @Override
        public long ttlMillis() {
            // 60000 ms is 1 minute.
            return 60000L;
        }
    },
    VIDEO("VIDEO") {
        @Override
        public int adPoolMaxCapacity() {
            return 1;
        }


        @Override
        public int adPoolMinCapacity() {
            return 1;
        }


        @Override
        public long ttlMillis() {
            // 600000 ms is 10 minutes.
            return 600000L;
        }

    },
    NATIVE("NATIVE") {
        @Override
        public int adPoolMaxCapacity() {
            return 1;
        }


        @Override
        public int adPoolMinCapacity() {
            return 1;
        }


        @Override
        public long ttlMillis() {
            // 1800000 ms is 30 minutes.
            return 1800000L;
        }
    };


    /**
     * The name used by the network to identify the ad type
     */
    @NonNull
    public final String networkName;


    /**
     * Creates an {@link AdType} with the specified network name
     *
     * @param name the network name
     */
    AdType(@NonNull final String name) {
        networkName = name;
    }


    /**
     * Helper function that parses {@link AdType}s from strings
     *
     * @param adTypeString the string to parse
     * @return the corresponding {@link AdType} or null if none was found
     */
    @Nullable
    public static AdType parse(@Nullable final String adTypeString) {
        // Matches the constant name case-insensitively, not networkName. "interstitial" returns
        // INTERSTITIAL, while "fullscreen" returns null. A null input returns null.
        for (AdType adType : AdType.values()) {
            if (adType.name().equalsIgnoreCase(adTypeString)) {
                return adType;
            }
        }
        return null;
    }


    /**
     * The maximum amount of loaded ads in a pool
     */
    public abstract int adPoolMaxCapacity();


    /**
     * The minimum amount of loaded ads in a pool
     */
    public abstract int adPoolMinCapacity();


    /**
     * The ad unit's time-to-live in milliseconds
     */
    public abstract long ttlMillis();


    @NonNull
    @Override
    public String toString() {
        // Returns networkName, so for BANNER and INTERSTITIAL the toString output does not parse
        // back.
        return networkName;
    }

}
