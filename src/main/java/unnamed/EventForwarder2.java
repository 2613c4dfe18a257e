package unnamed;

import android.os.Bundle;

import com.google.android.gms.measurement.AppMeasurement;

/**
 * Forwards analytics events registered by the owner to its listener.
 */
public final class EventForwarder2 implements AppMeasurement.OnEventListener {
  public final AnalyticsConnectorAdapter owner;

  public EventForwarder2(AnalyticsConnectorAdapter owner) {
    this.owner = owner;
  }

  @Override
  public final void onEvent(String origin, String name, Bundle params, long timestamp) {
    // Only events registered by the owner are forwarded.
    if (!owner.userProperties.contains(name)) {
      return;
    }
    Bundle bundle = new Bundle();
    // The converted name is sent under "events" with message code 2.
    bundle.putString("events", EventNames.convert(name));
    AnalyticsConnectorAdapter.getListener(owner).onMessage(2, bundle);
  }
}
