/*
 * Maps numeric channel codes to named constants, each carrying a label and an int value.
 */
package unnamed;

public enum ChannelType {
   /**
    * The char literal widens to the int 65535.
    */
   Unknown("Unknown", '\uffff'),
   LLQ("", 1),
   UL("", 2),
   NSID("NSID", 3),
   Owner("Owner", 4);

   public final String label;
   public final int value;

   private ChannelType(String label, int value) {
      this.label = label;
      this.value = value;
   }

   public String getLabel() {
      return this.label;
   }

   public int getValue() {
      return this.value;
   }

   /**
    * Does a linear scan over values(). For example, fromValue(3) returns NSID, while an unlisted
    * code such as 5 returns Unknown rather than null.
    */
   public static ChannelType fromValue(int value) {
      ChannelType[] types = values();
      int count = types.length;

      for(int index = 0; index < count; ++index) {
         ChannelType type = types[index];
         if(type.value == value) {
            return type;
         }
      }

      return Unknown;
   }

   /**
    * Prints the constant name and its value, e.g. "NSID index 3"; the label is not used.
    */
   public String toString() {
      return this.name() + " index " + this.getValue();
   }
}
