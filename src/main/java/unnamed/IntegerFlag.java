/*
 * An integer flag that turns stored strings into Integer values, giving null for text that does
 * not parse.
 */
package unnamed;

import android.util.Log;

public final class IntegerFlag extends FlagBase {
   public IntegerFlag(FlagContext context, String name, Integer defaultValue) {
      super(context, name, defaultValue, null);
   }

   private final Integer parseInteger(String value) {
      try {
         Integer parsed = Integer.valueOf(Integer.parseInt(value));
         return parsed;
      } catch (NumberFormatException e) {
         String flagName = this.name;
         // The 28 is the length of the fixed text "Invalid integer value for " plus ": ";
         // String.valueOf turns a null name or value into "null".
         StringBuilder message = new StringBuilder(28 + String.valueOf(flagName).length() + String.valueOf(value).length());
         message.append("Invalid integer value for ");
         message.append(flagName);
         message.append(": ");
         message.append(value);
         Log.e("PhenotypeFlag", message.toString());
         // Integer.parseInt also throws NumberFormatException on null, so null input is logged and
         // gives null.
         return null;
      }
   }

   @Override
   public final Object fromString(String value) {
      return this.parseInteger(value);
   }
}
