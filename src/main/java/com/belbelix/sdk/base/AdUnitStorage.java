/*
 * Keeps per-ad-unit settings and throttling state in a process-wide map keyed by ad unit id.
 * Server app settings are folded in by set(), which rebuilds the immutable Delays snapshot through
 * its builder. The resulting durations drive the request timeout, the do-not-disturb windows and
 * the ad TTL check. BaseAd.loadAd reads this storage to decide whether a loaded ad is still fresh
 * and whether a new mediation request may start. All times use SystemClock.elapsedRealtime, so
 * wall-clock changes do not affect them.
 */
package com.belbelix.sdk.base;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.json2view.DynamicLayoutTemplate;
import com.belbelix.sdk.mediation.ImpressionOptions;
import com.belbelix.sdk.nativead.StreamAdPositioning;
import com.belbelix.sdk.network.parsers.SdkConfigResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdUnitStorage {

    /**
     * Shared by every ad created with the same ad unit id, so settings and timeouts applied
     * through one ad affect all of them.
     */
    @NonNull
    public static final Map<String, AdUnitStorage> INSTANCES = new ConcurrentHashMap<>();

    @NonNull
    public final AdType adType;
    @Nullable
    public Token handshake;
    /**
     * Replaced as a whole in set(), never changed field by field, since Delays is immutable.
     */
    @NonNull
    @VisibleForTesting
    public Delays delay;
    @NonNull
    public ImpressionOptions impressionOptions;

    /**
     * Null until the first impression or click, and null counts as elapsed, so loading is not
     * throttled before then.
     */
    @Nullable
    public Timeout timeout;
    /**
     * Set from app settings or by the empty or error response methods, and the latest assignment
     * wins.
     */
    @Nullable
    public Expiration doNotDisturb;
    @Nullable
    public StreamAdPositioning streamAdPositioning;
    @Nullable
    public InFeedAdPoolSettings inFeedAdPoolSettings;
    @Nullable
    public DynamicLayoutTemplate dynamicLayoutTemplate;

    public AdUnitStorage(@NonNull AdType adType) {
        this.adType = adType;
        this.delay = new Delays.DelaysBuilder().build(adType);
        this.impressionOptions = new ImpressionOptions.Builder().build();
    }

    /**
     * The adType is used only when the entry is first created. A later call with another type
     * returns the existing storage with its original type and delays.
     */
    @NonNull
    public static AdUnitStorage getInstance(@NonNull String adUnitId, @NonNull AdType adType) {
        AdUnitStorage storage = INSTANCES.get(adUnitId);
        if (storage == null) {
            storage = new AdUnitStorage(adType);
            INSTANCES.put(adUnitId, storage);
        }

        return storage;
    }

    /**
     * Does nothing when no storage exists for the id, so it never creates one.
     */
    public static void resetHandshake(@NonNull String adUnitId) {
        AdUnitStorage storage = INSTANCES.get(adUnitId);
        if (storage != null) {
            storage.resetHandshake();
        }
    }

    /**
     * Overwrites do-not-disturb, stream positioning and in-feed pool settings even with null, so a
     * response without a do-not-disturb value ends any active window.
     */
    public void set(@NonNull SdkConfigResponse.AppSettings appSettings) {
        this.doNotDisturb = appSettings.doNotDisturb;
        this.streamAdPositioning = appSettings.inFeed;
        this.inFeedAdPoolSettings = appSettings.adPoolInFeed;

        // Built only once. Later responses keep the first template URL unless
        // setDynamicLayoutTemplate replaces it.
        if (this.dynamicLayoutTemplate == null) {
            this.dynamicLayoutTemplate = new DynamicLayoutTemplate.Builder()
                    .setUrl(appSettings.templateUrl)
                    .build();
        }

        // Starting from the current delays keeps any value the response leaves out. A cooldown
        // that is present but lacks click or impression passes null, which build turns back into
        // the default of 0.
        final Delays.DelaysBuilder delaysBuilder = this.delay.toBuilder();

        AdPoolConfig cubesAdPoolConfig = appSettings.adPool;
        if (cubesAdPoolConfig != null) {
            delaysBuilder.setTtl(cubesAdPoolConfig.adUnitTtlMillis);
        }

        // Applied after the general pool, so when both are present the in-feed TTL wins.
        AdPoolConfig avoInFeedAdPoolConfig = appSettings.adPoolInFeed;
        if (avoInFeedAdPoolConfig != null) {
            delaysBuilder.setTtl(avoInFeedAdPoolConfig.adUnitTtlMillis);
        }

        SdkConfigResponse.AppSettings.Cooldown cooldown = appSettings.cooldown;
        if (cooldown != null) {
            delaysBuilder
                    .setClickTimeout(cooldown.click)
                    .setImpressionTimeout(cooldown.impression)
                    .setErrorResponseDnd(cooldown.responseEmpty)
                    .setEmptyResponseDnd(cooldown.responseError);
        }
        // Built with this storage's adType, so any TTL left null falls back to that type's
        // default.
        this.delay = delaysBuilder.build(adType);

        // Kept as-is when the response has no options, so the default built in the constructor
        // survives.
        final ImpressionOptions impressionOptions = appSettings.impressionOptions;
        if (impressionOptions != null) {
            this.impressionOptions = impressionOptions;
        }
    }

    @Nullable
    public InFeedAdPoolSettings getInFeedAdPoolSettings() {
        return inFeedAdPoolSettings;
    }

    public void setHandshake(@Nullable Token handshake) {
        this.handshake = handshake;
    }

    @Nullable
    public String getHandshakeKey() {
        return handshake == null ? null : handshake.getKey();
    }

    public void resetHandshake() {
        if (handshake != null) {
            handshake.clear();
        }
    }

    /**
     * For a null handshake this returns true while hasValidHandshake returns false. For a present
     * token, each one defers to the token's own check.
     */
    public boolean isHandshakeExpired() {
        return handshake == null || handshake.isExpired();
    }

    public boolean hasValidHandshake() {
        return handshake != null && handshake.isValid();
    }

    public boolean isDoNotDisturb() {
        return doNotDisturb != null && doNotDisturb.isActive();
    }

    /**
     * Replaces any current window, even a longer one, with a new expiration of
     * delay.emptyResponseDndMillis, which is 30000 ms when not configured.
     */
    public void setDoNotDisturbByEmptyResponse() {
        this.doNotDisturb = new Expiration.Builder()
                .setDurationMillis(delay.emptyResponseDndMillis)
                .build();
    }

    public void setDoNotDisturbByErrorResponse() {
        this.doNotDisturb = new Expiration.Builder()
                .setDurationMillis(delay.errorResponseDndMillis)
                .build();
    }

    @Nullable
    public StreamAdPositioning getStreamAdPositioning() {
        return streamAdPositioning;
    }

    @NonNull
    public ImpressionOptions getImpressionOptions() {
        return impressionOptions;
    }

    /**
     * Expired only when the time since load strictly exceeds ttlMillis. For example, with ttl 3000
     * ms, a load at 10000 and now at 14000 gives 4000 > 3000, so the ad is expired, while exactly
     * 3000 elapsed is still fresh. A load time later than now is clamped to 0 elapsed.
     */
    public boolean isTtlExpired(long timeOfLoadMillis) {
        long elapsedTime = SystemClock.elapsedRealtime();
        return delay.ttlMillis < Math.max(0, elapsedTime - timeOfLoadMillis);
    }

    public boolean isRequestTimeoutElapsed() {
        return timeout == null || timeout.hasElapsed();
    }

    /**
     * Integer division truncates: 2500 ms remaining reports 2 seconds, and anything under 1000 ms
     * reports 0.
     */
    public long getRequestTimeoutRemainingSeconds() {
        return timeout == null ? 0 : timeout.remainingMillis() / 1000;
    }

    /**
     * With the default impression timeout of 0, the new Timeout is already elapsed, so loadAd does
     * not throttle after an impression.
     */
    public void startRequestTimeoutByImpression() {
        timeout = new Timeout(delay.impressionTimeoutMillis);
    }

    /**
     * A new call replaces any earlier timeout rather than extending it.
     */
    public void startRequestTimeoutByClick() {
        timeout = new Timeout(delay.clickTimeoutMillis);
    }

    @Nullable
    public DynamicLayoutTemplate getDynamicLayoutTemplate() {
        return dynamicLayoutTemplate;
    }

    public void setDynamicLayoutTemplate(@Nullable DynamicLayoutTemplate dynamicLayoutTemplate) {
        this.dynamicLayoutTemplate = dynamicLayoutTemplate;
    }

    /**
     * A deadline on the elapsedRealtime clock, fixed when the object is constructed.
     */
    static class Timeout {

        public final long expiresAtMillis;

        public Timeout(long durationMillis) {
            // A zero duration means the timeout has already elapsed
            this.expiresAtMillis = durationMillis != 0 ? SystemClock.elapsedRealtime() + durationMillis : 0;
        }

        public boolean hasElapsed() {
            return expiresAtMillis <= SystemClock.elapsedRealtime();
        }

        public long remainingMillis() {
            // Checks hasElapsed first, so the result never goes negative.
            return hasElapsed() ? 0 : expiresAtMillis - SystemClock.elapsedRealtime();
        }

    }

    /**
     * Immutable durations in milliseconds. They change only by copying into a DelaysBuilder and
     * building a new instance.
     */
    static final class Delays {

        @VisibleForTesting
        public final long impressionTimeoutMillis;
        @VisibleForTesting
        public final long clickTimeoutMillis;
        @VisibleForTesting
        public final long emptyResponseDndMillis;
        @VisibleForTesting
        public final long errorResponseDndMillis;
        @VisibleForTesting
        public final long ttlMillis;

        private Delays(long impressionTimeoutMillis, long clickTimeoutMillis,
                       long emptyResponseDndMillis, long errorResponseDndMillis,
                       long ttlMillis
        ) {
            this.impressionTimeoutMillis = impressionTimeoutMillis;
            this.clickTimeoutMillis = clickTimeoutMillis;
            this.emptyResponseDndMillis = emptyResponseDndMillis;
            this.errorResponseDndMillis = errorResponseDndMillis;
            this.ttlMillis = ttlMillis;
        }

        @NonNull
        public DelaysBuilder toBuilder() {
            return new DelaysBuilder(this);
        }

        /**
         * A null field means unset, and build replaces it with a default.
         */
        public static class DelaysBuilder {

            @Nullable
            public Long impressionTimeoutMillis;
            @Nullable
            public Long clickTimeoutMillis;
            @Nullable
            public Long emptyResponseDndMillis;
            @Nullable
            public Long errorResponseDndMillis;
            @Nullable
            public Long ttlMillis;

            public DelaysBuilder() {
            }

            public DelaysBuilder(@NonNull Delays delays) {
                this.impressionTimeoutMillis = delays.impressionTimeoutMillis;
                this.clickTimeoutMillis = delays.clickTimeoutMillis;
                this.emptyResponseDndMillis = delays.errorResponseDndMillis;
                this.errorResponseDndMillis = delays.emptyResponseDndMillis;
                this.ttlMillis = delays.ttlMillis;
            }

            @NonNull
            public DelaysBuilder setImpressionTimeout(@Nullable Long impressionTimeoutMillis) {
                this.impressionTimeoutMillis = impressionTimeoutMillis;
                return this;
            }

            @NonNull
            public DelaysBuilder setClickTimeout(@Nullable Long clickTimeoutMillis) {
                this.clickTimeoutMillis = clickTimeoutMillis;
                return this;
            }

            @NonNull
            public DelaysBuilder setEmptyResponseDnd(@Nullable Long emptyResponseDndMillis) {
                this.emptyResponseDndMillis = emptyResponseDndMillis;
                return this;
            }

            @NonNull
            public DelaysBuilder setErrorResponseDnd(@Nullable Long errorResponseDndMillis) {
                this.errorResponseDndMillis = errorResponseDndMillis;
                return this;
            }

            @NonNull
            public DelaysBuilder setTtl(@Nullable Long ttlMillis) {
                this.ttlMillis = ttlMillis;
                return this;
            }

            /**
             * Fills each unset field with its default: 0 for the impression and click timeouts,
             * 30000 ms for both do-not-disturb windows, and adType.ttlMillis() for the TTL. The
             * defaults are written back into this builder, so a second build yields the same
             * values.
             */
            @NonNull
            public Delays build(@NonNull AdType adType) {
                if (impressionTimeoutMillis == null) {
                    impressionTimeoutMillis = 0L;
                }

                if (clickTimeoutMillis == null) {
                    clickTimeoutMillis = 0L;
                }

                if (errorResponseDndMillis == null) {
                    errorResponseDndMillis = 30000L;
                }

                if (emptyResponseDndMillis == null) {
                    emptyResponseDndMillis = 30000L;
                }

                if (ttlMillis == null) {
                    ttlMillis = adType.ttlMillis();
                }


                return new Delays(
                        impressionTimeoutMillis,
                        clickTimeoutMillis,
                        errorResponseDndMillis,
                        emptyResponseDndMillis,
                        ttlMillis
                );
            }

        }

    }

}
