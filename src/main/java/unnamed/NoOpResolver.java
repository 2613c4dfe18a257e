/*
 * StringResolver whose resolve ignores both arguments and always returns null, shared through the
 * NOOP instance.
 */
package unnamed;

public final class NoOpResolver implements StringResolver {
   public static final StringResolver NOOP = new NoOpResolver();

   /**
    * @return null;
    */
    public final String resolve(String first, String second) {
      return null;
   }
}
