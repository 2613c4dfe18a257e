/*
 * Exposes a ResultIterable as a Java Iterable by returning the wrapped source's iterator on each
 * call.
 */
package unnamed;

import java.util.Iterator;

public final class LinkIterable implements Iterable {

    public ResultIterable source;

    public LinkIterable(ResultIterable source) {
        this.source = source;
    }

    @ReturnsNonNull
    @Override
    public final Iterator iterator() {
        return source.iterator();
    }

}
