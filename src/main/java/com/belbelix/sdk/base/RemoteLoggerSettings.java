/*
 * Settings for sending logs remotely, read from JSON by the Builder. The Builder falls back to
 * defaults for batch size and interval, and gives null when the endpoint or level is missing.
 */
package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.logger.LogLevel;

import org.json.JSONObject;

/**
 * Holds logger's settings in order to send logs to remote endpoint.
 */
public class RemoteLoggerSettings {

    @NonNull
    public final String endpoint;

    @NonNull
    public final LogLevel level;

    public final int sendBatchSize;

    /**
     * Milliseconds, though the JSON gives seconds.
     */
    public final long sendIntervalMillis;

    private RemoteLoggerSettings(@NonNull String endpoint, @NonNull LogLevel logLevel, int sendBatchSize, long sendIntervalMillis) {
        this.endpoint = endpoint;
        this.level = logLevel;
        this.sendBatchSize = sendBatchSize;
        this.sendIntervalMillis = sendIntervalMillis;
    }

    /**
     * Builder class for {@link RemoteLoggerSettings}.
     */
    public static class Builder {

        @Nullable
        public final String endpoint;

        @Nullable
        public LogLevel level;

        @Nullable
        public Integer batchSize;

        @Nullable
        public Long sendIntervalMillis;

        public Builder(@NonNull JSONObject json) {

            endpoint = json.optString("endpoint", null);

            // The level name is resolved by LogLevel.fromName, and build rejects a null result.
            if (json.optString("level", null) != null) {
                level = LogLevel.fromName(json.optString("level"));
            }

            // -1 stands for absent, so an explicit -1 in the JSON is treated as missing.
            if (json.optInt("batchSize", -1) != -1) {
                batchSize = json.optInt("batchSize");
            }

            if (json.optInt("sendInterval", -1) != -1) {
                // Seconds to milliseconds, e.g. 5 → 5000; multiplying by 1000L widens to long
                // before the product can overflow.
                sendIntervalMillis = json.optInt("sendInterval") * 1000L;
            }
        }

        @Nullable
        public RemoteLoggerSettings build() {
            // Returns null when the endpoint is missing or empty, or when no level was set.
            if (TextUtils.isEmpty(endpoint) || level == null) {
                return null;
            }

            // Defaults are written into the builder's own fields, so later builds see them. A
            // missing or negative batch size becomes 100, while 0 is kept.
            if (batchSize == null || batchSize < 0) {
                batchSize = 100;
            }

            // A missing or negative interval becomes 10000 ms.
            if (sendIntervalMillis == null || sendIntervalMillis < 0) {
                sendIntervalMillis = 10000L;
            }

            return new RemoteLoggerSettings(endpoint, level, batchSize, sendIntervalMillis);
        }

    }

}
