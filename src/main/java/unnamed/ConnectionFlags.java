/*
 * Thrift enum of connection requirement flags, each value a distinct power of two so that the
 * values can be combined as bits. fromInt and fromName turn a wire value or a constant name back
 * into one of the shared instances, and return null for anything else.
 */
package unnamed;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class ConnectionFlags implements TEnum, Serializable {
   /**
    * A value of 0 means no requirement is set.
    */
   public static final ConnectionFlags EMPTY_FLAGS = new ConnectionFlags(0);
   public static final ConnectionFlags REQUIRE_DEVICE_CONN_INFO = new ConnectionFlags(1);
   public static final ConnectionFlags REQUIRE_DEVICE = new ConnectionFlags(2);
   public static final ConnectionFlags CONNECTABLE_WHILE_SLEEPING = new ConnectionFlags(4);
   public static final ConnectionFlags REQUIRE_SYMMETRIC_DISCOVERY = new ConnectionFlags(8);
   public static final ConnectionFlags HIGH_BANDWIDTH = new ConnectionFlags(16);
   public final int value;

   public ConnectionFlags(int value) {
      this.value = value;
   }

   public int getValue() {
      return this.value;
   }

   /**
    * Only exact single-flag values map back. A combination such as 3 (1 | 2), or any other
    * unlisted value, returns null, so a bit mask cannot be converted here.
    */
   public static ConnectionFlags fromInt(int value) {
      switch(value) {
      case 0:
         return EMPTY_FLAGS;
      case 1:
         return REQUIRE_DEVICE_CONN_INFO;
      case 2:
         return REQUIRE_DEVICE;
      case 3:
      case 5:
      case 6:
      case 7:
      default:
         return null;
      case 4:
         return CONNECTABLE_WHILE_SLEEPING;
      case 8:
         return REQUIRE_SYMMETRIC_DISCOVERY;
      case 16:
         return HIGH_BANDWIDTH;
      }
   }

   /**
    * Matches the name exactly and case-sensitively. An unknown or null name gives null, since
    * equals is called on the literal.
    */
   public static ConnectionFlags fromName(String name) {
      return "EMPTY_FLAGS".equals(name)?EMPTY_FLAGS:("REQUIRE_DEVICE_CONN_INFO".equals(name)?REQUIRE_DEVICE_CONN_INFO:("REQUIRE_DEVICE".equals(name)?REQUIRE_DEVICE:("CONNECTABLE_WHILE_SLEEPING".equals(name)?CONNECTABLE_WHILE_SLEEPING:("REQUIRE_SYMMETRIC_DISCOVERY".equals(name)?REQUIRE_SYMMETRIC_DISCOVERY:("HIGH_BANDWIDTH".equals(name)?HIGH_BANDWIDTH:null)))));
   }
}
