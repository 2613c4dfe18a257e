/*
 * Each call to iterator returns a new iterator from IteratorFactory.
 */
package unnamed;

import java.util.Iterator;

public final class ObjectIterable implements Iterable<Object> {
    @Override
    public final Iterator<Object> iterator() {
        return IteratorFactory.create();
    }
}
