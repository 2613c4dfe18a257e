/*
 * Single-method type whose iterator result is marked as never null.
 */
package unnamed;

import java.util.Iterator;

public interface ResultIterable<T> {
    @NonNullResult
    Iterator<T> iterator();
}
