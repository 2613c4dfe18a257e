/*
 * Defines the proximity choices and the config key under which a proximity setting is kept.
 */
package unnamed;

public class ProximityConstants {

    public enum Proximity {

        SAME_BUILDING("SAME_BUILDING"), ANYWHERE("ANYWHERE");

        public final String label;

        Proximity(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            // The label equals the constant's name for both values, so toString and name() agree.
            return label;
        }

    }

    public static final ConfigKey<Proximity> PROXIMITY = new StringConfigKey<>("Proximity");

}
