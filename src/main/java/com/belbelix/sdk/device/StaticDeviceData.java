/*
 * Holds device facts collected once and reused for the rest of the process: display size, locale,
 * user agent and a DeviceId, alongside platform constants taken from Build. getInstance builds a
 * single shared instance on first use, gathering each value through DeviceUtils and DeviceId.from
 * and assembling them with StaticDeviceDataBuilder. Later calls return that same object and ignore
 * the Context they are given.
 */
package com.belbelix.sdk.device;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class StaticDeviceData {

    public static final String PLATFORM = "ANDROID";
    /**
     * Read from Build when the class initializes and fixed for the life of the process.
     */
    public static final String OS_VERSION = Build.VERSION.RELEASE;
    public static final String VENDOR = Build.MANUFACTURER;
    public static final String MODEL = Build.MODEL;

    @NonNull
    public final DeviceId deviceId;
    @Nullable
    public final String userAgent;
    @NonNull
    public final DeviceLocale deviceLocale;
    @NonNull
    public final Point displaySize;

    @Nullable
    public volatile static StaticDeviceData instance;

    private StaticDeviceData(@NonNull Point displaySize,
                             @NonNull DeviceLocale deviceLocale,
                             @Nullable String userAgent,
                             @NonNull DeviceId deviceId) {
        this.displaySize = displaySize;
        this.deviceLocale = deviceLocale;
        this.userAgent = userAgent;
        this.deviceId = deviceId;
    }

    @NonNull
    public static StaticDeviceData getInstance(@NonNull Context context) {
        // Double-checked locking: the volatile field publishes a fully built instance to other
        // threads, and the inner check stops two threads that both saw null from building twice.
        // The lock is DeviceUtils.class, so it is shared with any other code synchronizing on that
        // class.
        if (instance == null) {
            synchronized (DeviceUtils.class) {
                if (instance == null) {
                    // The first call does all the gathering; below API 17 it can wait up to three
                    // seconds in fetchUserAgent, and it also overwrites DeviceUtils.userAgent.
                    instance = new StaticDeviceDataBuilder().setDisplaySize(DeviceUtils.getDisplaySize(context))
                            .setDeviceLocale(DeviceUtils.getDeviceLocale(context))
                            .setUserAgent(DeviceUtils.fetchUserAgent(context))
                            .setDeviceId(DeviceId.from(context))
                            .build();
                }
            }
        }
        return instance;
    }

    @NonNull
    public DeviceId getDeviceId() {
        return deviceId;
    }

    @NonNull
    public DeviceLocale getDeviceLocale() {
        return deviceLocale;
    }

    @NonNull
    public Point getDisplaySize() {
        return displaySize;
    }

    @Nullable
    public String getUserAgent() {
        return userAgent;
    }

    public static class StaticDeviceDataBuilder {

        @Nullable
        public Point displaySize;
        @Nullable
        public DeviceId deviceId;
        @Nullable
        public String userAgent;
        @Nullable
        public DeviceLocale deviceLocale;

        @NonNull
        public StaticDeviceDataBuilder setDisplaySize(@NonNull Point displaySize) {
            this.displaySize = displaySize;
            return this;
        }

        @NonNull
        public StaticDeviceDataBuilder setDeviceId(@NonNull DeviceId deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        @NonNull
        public StaticDeviceDataBuilder setDeviceLocale(@NonNull DeviceLocale deviceLocale) {
            this.deviceLocale = deviceLocale;
            return this;
        }

        @NonNull
        public StaticDeviceDataBuilder setUserAgent(@Nullable String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        /**
         * Display size, locale and device id must have been set or an IllegalStateException is
         * thrown; the user agent alone may stay null.
         */
        @NonNull
        public StaticDeviceData build() {
            if (displaySize == null) {
                throw new IllegalStateException("displaySize cannot be null");
            }
            if (deviceLocale == null) {
                throw new IllegalStateException("deviceLocale cannot be null");
            }
            if (deviceId == null) {
                throw new IllegalStateException("deviceId cannot be null");
            }
            return new StaticDeviceData(displaySize, deviceLocale, userAgent, deviceId);
        }

    }
}
