/*
 * Abstract ByteString2 that adds a check whether another ByteString2 matches over an offset and
 * length.
 */
package unnamed;

public abstract class ItemMatcher extends ByteString2 {

      public abstract boolean matches(ByteString2 other, int offset, int length);

}
