/*
 * Adapts an AppMeasurement instance to the ConnectorAdapter interface. The constructor registers
 * an EventForwarder2 built around this adapter as the measurement event listener, and keeps the
 * connector listener that both getListener and listenerOf return. A separate set holds converted
 * user property names. setUserProperties replaces that set and clearUserProperties empties it.
 */
package unnamed;

import com.google.android.gms.measurement.AppMeasurement;

import java.util.HashSet;
import java.util.Set;

public final class AnalyticsConnectorAdapter implements ConnectorAdapter {
    public AnalyticsConnectorApi.AnalyticsConnectorListener listener;
    public AppMeasurement measurement;
    public EventForwarder2 eventListener;
    public Set<String> userProperties;

    public AnalyticsConnectorAdapter(AppMeasurement measurement, AnalyticsConnectorApi.AnalyticsConnectorListener listener) {
        this.listener = listener;
        this.measurement = measurement;
        this.eventListener = new EventForwarder2(this);
        // Registration happens inside the constructor, so each new adapter is attached to the
        // measurement instance as soon as it exists.
        this.measurement.registerOnMeasurementEventListener(this.eventListener);
        this.userProperties = new HashSet<>();
    }

    public static AnalyticsConnectorApi.AnalyticsConnectorListener listenerOf(AnalyticsConnectorAdapter adapter) {
        return adapter.listener;
    }

    @Override
    public final void clearUserProperties() {
        this.userProperties.clear();
    }

    @Override
    public final void setUserProperties(Set<String> set) {
        // The old contents are dropped first, so an empty input leaves the stored set empty rather
        // than keeping earlier names.
        this.userProperties.clear();
        Set<String> userProperties = this.userProperties;
        // Keeps at most 50 of the accepted names
        HashSet<String> hashSet = new HashSet<>();
        for (String next : set) {
            // The cap counts converted names after de-duplication, and skipped names do not count.
            // With 60 acceptable distinct names, only the first 50 in the input set's iteration
            // order are kept.
            if (hashSet.size() >= 50) {
                break;
            }
            // Both checks must pass, and the stored value is the converted internal name rather
            // than the caller's string.
            if (AnalyticsNames.isValidName(next) && AnalyticsNames.isAllowedName(next)) {
                hashSet.add(AnalyticsNames.toInternalName(next));
            }
        }
        userProperties.addAll(hashSet);
    }

    @Override
    public final AnalyticsConnectorApi.AnalyticsConnectorListener getListener() {
        return this.listener;
    }
}
