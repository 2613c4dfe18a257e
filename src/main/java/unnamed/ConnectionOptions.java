/*
 * String names for connection options and their values, covering timeouts and channel selection.
 * NO_TIMEOUT is the text "-1", held as a String like every other constant here.
 */
package unnamed;

public class ConnectionOptions {
   public static final String FAST_UNRELIABLE = "FAST_UNRELIABLE";
   public static final String HIGH_BANDWIDTH = "HIGH_BANDWIDTH";
   public static final String CONNECT_TIMEOUT = "CONNECT_TIMEOUT";
   public static final String READ_TIMEOUT = "READ_TIMEOUT";
   public static final String IDLE_TIMEOUT = "IDLE_TIMEOUT";
   public static final String NO_TIMEOUT = "-1";
   public static final String COMMUNICATION_CHANNELS = "COMMUNICATION_CHANNELS";
   public static final String ANY_CHANNEL = "ANY_CHANNEL";
   public static final String FILTERED_CHANNELS = "FILTERED_CHANNELS";
}
