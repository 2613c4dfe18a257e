/*
 * A MapEntrySet over a ListSource whose iterator() returns a new RepeatedIterator on each call.
 */
package unnamed;

import java.util.Iterator;

public final class RepeatedIterable extends MapEntrySet {
    public final ListSource source;

    public RepeatedIterable(ListSource source) {
        super(source, null);
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        return new RepeatedIterator(this.source, null);
    }

    /**
     * The second argument is ignored.
     */
    public RepeatedIterable(ListSource source, PartHolder ignored) {
        this(source);
    }
}
