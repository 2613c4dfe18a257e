/*
 * An integer flag whose value comes from FlagBase2's factory, with a helper that reads a cached
 * string from the "gservices-direboot-cache" preferences.
 */
package unnamed;

import android.content.Context;

public final class DirebootIntegerFlag extends FlagBase2 {
   public DirebootIntegerFlag(String name, Integer defaultValue) {
      super(name, defaultValue);
   }

   public static Integer readDirebootCache(Context context, String key, Integer defaultValue) {
      // Mode 0 is Context.MODE_PRIVATE.
      String cached = context.getSharedPreferences("gservices-direboot-cache", 0).getString(key, (String)null);
      if (cached == null) {
         return defaultValue;
      } else {
         // A missing key or a non-integer string both give the default, e.g. "12" gives 12 and
         // "abc" gives defaultValue.
         try {
            return Integer.valueOf(Integer.parseInt(cached));
         } catch (NumberFormatException e) {
            return defaultValue;
         }
      }
   }

   @Override
   public final Object readFlag(Context context, String key, Object defaultValue) {
      return readDirebootCache(context, key, (Integer)defaultValue);
   }

   @Override
   public final Object getValue(String key) {
      // The key argument is ignored; the flag's own name and default are used.
      return FlagBase2.getFactory().readInteger(this.name, (Integer)this.defaultValue);
   }
}
