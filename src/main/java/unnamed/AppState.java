/*
 * Thrift enum type with six fixed states, each a shared constant holding its wire integer 0 to 5;
 * fromValue and fromName map integers and exact names back to those constants.
 */
package unnamed;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class AppState implements TEnum, Serializable {
   public static final AppState ERROR = new AppState(0);
   public static final AppState UNKNOWN_APP = new AppState(1);
   public static final AppState NOT_INSTALLED = new AppState(2);
   public static final AppState STOPPED = new AppState(3);
   public static final AppState STARTING = new AppState(4);
   public static final AppState RUNNING = new AppState(5);
   public final int value;

   /**
    * Public, so instances can be built outside the six constants; such objects are distinct from
    * them even when the value matches.
    */
   public AppState(int value) {
      this.value = value;
   }

   @Override
   public int getValue() {
      return this.value;
   }

   /**
    * Unmapped values, for example 6 or -1, return null rather than throwing, so callers must
    * check.
    */
   public static AppState fromValue(int value) {
      switch(value) {
      case 0:
         return ERROR;
      case 1:
         return UNKNOWN_APP;
      case 2:
         return NOT_INSTALLED;
      case 3:
         return STOPPED;
      case 4:
         return STARTING;
      case 5:
         return RUNNING;
      default:
         return null;
      }
   }

   /**
    * Matching is exact and case-sensitive, so "running" gives null; null input also gives null
    * because equals is called on each literal.
    */
   public static AppState fromName(String name) {
      if ("ERROR".equals(name)) {
         return ERROR;
      } else if ("UNKNOWN_APP".equals(name)) {
         return UNKNOWN_APP;
      } else if ("NOT_INSTALLED".equals(name)) {
         return NOT_INSTALLED;
      } else if ("STOPPED".equals(name)) {
         return STOPPED;
      } else if ("STARTING".equals(name)) {
         return STARTING;
      } else {
         return "RUNNING".equals(name) ? RUNNING : null;
      }
   }
}
