/*
 * Base for commands that tell an ad which network to load and how; each command builds its own
 * adapter through a factory. The adapter timeout is read from the "networkTimeout" setting once,
 * at construction. The listener reads it when loading starts.
 */
package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationAdapterFactory;

import java.util.Map;

public abstract class MediationCommand {

    /**
     * 30 seconds, used when the setting is missing, zero or unparsable.
     */
    @VisibleForTesting
    public static final long ADAPTER_TIMEOUT_DEFAULT_MILLIS = 30 * 1000L;

    @VisibleForTesting
    public static final long ADAPTER_TIMEOUT_MIN_MILLIS = 0L;

    /**
     * 50 minutes, the upper clamp.
     */
    @VisibleForTesting
    public static final long ADAPTER_TIMEOUT_MAX_MILLIS = 50 * 60 * 1000L;

    @NonNull
    public static final String ADAPTER_TIMEOUT_KEY = "networkTimeout";

    @NonNull
    public final CommandType type;

    @Nullable
    public final String mediationToken;

    @NonNull
    public final String adNetworkId;

    /**
     * Always between 1 and 3,000,000 ms after parsing.
     */
    public final long adapterTimeoutMillis;

    public MediationCommand(@NonNull CommandType type,
                            @Nullable String mediationToken,
                            @NonNull String adNetworkId,
                            @NonNull Map<String, String> adNetworkSettings) {
        this.type = type;
        this.mediationToken = mediationToken;
        this.adNetworkId = adNetworkId;

        adapterTimeoutMillis = parseAdapterTimeoutMillis(adNetworkSettings.get(ADAPTER_TIMEOUT_KEY));
    }

    @VisibleForTesting
    public static long parseAdapterTimeoutMillis(@Nullable String timeoutString) {
        if (TextUtils.isEmpty(timeoutString)) {
            return ADAPTER_TIMEOUT_DEFAULT_MILLIS;
        }
        try {
            // Clamps to the range before the zero check, so negatives also end up as the default:
            // "-7" → 0 → 30000, "5000" → 5000, "9999999" → 3000000.
            final long timeout = Math.min(ADAPTER_TIMEOUT_MAX_MILLIS, Math.max(ADAPTER_TIMEOUT_MIN_MILLIS, Long.parseLong(timeoutString)));
            return timeout == 0 ? ADAPTER_TIMEOUT_DEFAULT_MILLIS : timeout;
        } catch (NumberFormatException e) {
            // Non-numeric text, or a value beyond the range of long, falls back to the default.
            return ADAPTER_TIMEOUT_DEFAULT_MILLIS;
        }
    }

    @NonNull
    public abstract <T extends MediationAdapter> T buildMediationAdapter(@NonNull MediationAdapterFactory<T> mediationAdapterFactory)
            throws InvalidConfigurationException;

    @NonNull
    public CommandType getType() {
        return type;
    }

    @Nullable
    public String getMediationToken() {
        return mediationToken;
    }

    @NonNull
    public String getAdNetworkId() {
        return adNetworkId;
    }

    public long getAdapterTimeoutMillis() {
        return adapterTimeoutMillis;
    }

    @Override
    public String toString() {
        // Used for logging; the settings map is not included.
        return "MediationCommand{" +
                "type=" + type +
                ", mediationToken='" + mediationToken + '\'' +
                ", adNetworkId='" + adNetworkId + '\'' +
                ", adapterTimeoutMillis=" + adapterTimeoutMillis +
                '}';
    }

}
