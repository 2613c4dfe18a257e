/*
 * Describes a transport by a map of features (a priority and two data-channel booleans) and
 * decides whether it satisfies a requested filter. TransportFeaturesFilter.Builder assembles the
 * requested booleans, matches checks each requested feature against this object's map, and
 * compareTo orders transports by priority.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TransportOptions implements Comparable<TransportOptions>
{
  public Map<Feature, Object> features;
  /**
   * getPriority uses this value for every instance whose map holds no Integer priority. Because it
   * is a non-final static, changing it affects all instances.
   */
  public static int defaultPriority = 10;
  public static final String transportFeaturesKey = "TransportFeatures";

  public enum Feature
  {
    PRIORITY("priority"),
    DATA_CHANNEL("dataChannel"),
    DATA_CHANNEL_RELIABILITY("dataChannelReliability");

    public final String value;

    private Feature(String value)
    {
      this.value = value;
    }

    @Override
    public String toString()
    {
      return this.value;
    }
  }

  public static class TransportFeaturesFilter
  {
    public Map<Feature, Object> features;

    public TransportFeaturesFilter(Map<Feature, Object> features) {
      this.features = features;
    }

    public static Map getFeatures(TransportFeaturesFilter filter) {
      return filter.features;
    }

    public static class Builder
    {
      public Map<Feature, Object> features = new HashMap<Feature, Object>();

      public Builder() {
      }
      public Builder setDataChannelReliability(boolean value) {
        this.features.put(TransportOptions.Feature.DATA_CHANNEL_RELIABILITY, Boolean.valueOf(value));
        return this;
      }

      public Builder setDataChannel(boolean value) {
        this.features.put(TransportOptions.Feature.DATA_CHANNEL, Boolean.valueOf(value));
        return this;
      }

      public TransportFeaturesFilter build() {
        return new TransportFeaturesFilter(this.features);
      }
    }
  }

  public TransportOptions() {
    this.features = new HashMap<Feature, Object>();
  }

  public int getPriority() {
    // A missing entry, or one of another type, falls back to defaultPriority, so a fresh instance
    // reports 10.
    if ((this.features.containsKey(Feature.PRIORITY)) && ((this.features.get(Feature.PRIORITY) instanceof Integer))) {
      return ((Integer)this.features.get(Feature.PRIORITY)).intValue();
    }
    return defaultPriority;
  }

  public void setPriority(int priority) {
    this.features.put(Feature.PRIORITY, new Integer(priority));
  }

  public TransportOptions setDataChannel(boolean enabled) {
    this.features.put(Feature.DATA_CHANNEL, Boolean.valueOf(enabled));
    return this;
  }

  public TransportOptions setDataChannelReliability(boolean reliable) {
    this.features.put(Feature.DATA_CHANNEL_RELIABILITY, Boolean.valueOf(reliable));
    return this;
  }

  @Override
  public int compareTo(TransportOptions other) {
    // Subtraction gives ascending priority order; for example, 3 against 10 returns -7, placing
    // the first before the second.
    return getPriority() - other.getPriority();
  }

  public boolean matches(TransportFeaturesFilter transportFeaturesFilter) {
    // A null or empty filter matches nothing.
    if ((TransportFeaturesFilter.getFeatures(transportFeaturesFilter) == null) || (TransportFeaturesFilter.getFeatures(transportFeaturesFilter).size() == 0))
      return false;
    for (Map.Entry entry : (Set<Map.Entry>) TransportFeaturesFilter.getFeatures(transportFeaturesFilter).entrySet()) {
      // A requested feature that this transport does not record fails the match at once.
      Object actualValue = this.features.get(entry.getKey());
      if (actualValue == null) {
        return false;
      }

      switch ((Feature)entry.getKey()) {
        case DATA_CHANNEL:
        case DATA_CHANNEL_RELIABILITY:
          if ((!(actualValue instanceof Boolean))) {
            return false;
          }
          // Boolean features must be equal; for example, a request for a reliable channel rejects
          // a transport that has it set to false.
          if (((Boolean)actualValue).booleanValue() != ((Boolean)entry.getValue()).booleanValue()) {
            return false;
          }
          break;
        case PRIORITY:
          // the offered priority must be at least the requested one
          if ((!(actualValue instanceof Integer))) {
            return false;
          }
          // For example, a transport with priority 10 passes a request for 5 but fails one for 12.
          if (((Integer)actualValue).intValue() < ((Integer)entry.getValue()).intValue())
            return false;
      }
    }
    // Reached only when every requested feature has passed.
    return true;
  }
}
