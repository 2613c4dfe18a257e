/*
 * Mutable record of one GDPR consent decision: the consent value, the location, the time it was
 * recorded and the app version code at that time. describe() renders all four fields as one
 * readable line.
 */
package unnamed;

import android.content.Context;

import com.michaelflisar.gdprdialog.GDPRConsent;
import com.michaelflisar.gdprdialog.GDPRLocation;
import com.talleza.utilities.Application;

import java.util.Date;

public class ConsentInfo {
    public GDPRConsent consent;
    public GDPRLocation location;
    public long timestamp;
    public int version;

    /**
     * Sentinel defaults: UNKNOWN consent, UNDEFINED location, and -1 for both timestamp and
     * version mark a record that has not been filled in.
     */
    public ConsentInfo() {
        this.consent = GDPRConsent.UNKNOWN;
        this.location = GDPRLocation.UNDEFINED;
        this.timestamp = -1;
        this.version = -1;
    }

    public ConsentInfo(GDPRConsent consent, GDPRLocation location, long timestamp, int version) {
        this.consent = consent;
        this.location = location;
        this.timestamp = timestamp;
        this.version = version;
    }

    public ConsentInfo(Context context, GDPRConsent consent, GDPRLocation location) {
        this.consent = consent;
        this.location = location;
        // Current wall-clock time in epoch milliseconds, taken when the record is built.
        this.timestamp = (new Date()).getTime();
        this.version = Application.getVersionCode();
    }

    public final GDPRConsent getConsent() {
        return consent;
    }

    public final GDPRLocation getLocation() {
        return location;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final int getVersion() {
        return version;
    }

    public String describe() {
        // consent and location must be non-null because name() is called on each. With the default
        // timestamp of -1, the date shown is one millisecond before the epoch, in the device's
        // locale and time zone.
        return String.format("{ Consent: %s | Location: %s | Date: %s | Version: %d}", consent.name(), location.name(), new Date(timestamp).toLocaleString(), version);
    }
}
