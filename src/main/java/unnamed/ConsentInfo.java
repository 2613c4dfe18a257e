package unnamed;

import android.content.Context;

import java.util.Date;

public class ConsentInfo {
    public ConsentStatus consent;
    public ConsentLocation location;
    public long timestamp;
    public int version;

    /**
     * Timestamp and version of -1 mark consent that was never recorded.
     */
    public ConsentInfo() {
        this.consent = ConsentStatus.UNKNOWN;
        this.location = ConsentLocation.UNDEFINED;
        this.timestamp = -1;
        this.version = -1;
    }

    public ConsentInfo(ConsentStatus consent, ConsentLocation location, long timestamp, int version) {
        this.consent = consent;
        this.location = location;
        this.timestamp = timestamp;
        this.version = version;
    }

    /**
     * Stamps the current wall-clock time in milliseconds and the app's version code at
     * construction.
     */
    public ConsentInfo(Context context, ConsentStatus consent, ConsentLocation location) {
        this.consent = consent;
        this.location = location;
        this.timestamp = (new Date()).getTime();
        this.version = AppVersion.getCode(context);
    }

    public final ConsentStatus getConsent() {
        return consent;
    }

    public final ConsentLocation getLocation() {
        return location;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final int getVersion() {
        return version;
    }

    public String describe() {
        // For the default instance, timestamp -1 formats as one millisecond before the epoch.
        return String.format("{ Consent: %s | Location: %s | Date: %s | Version: %d}", consent.name(), location.name(), new Date(timestamp).toLocaleString(), version);
    }
}
