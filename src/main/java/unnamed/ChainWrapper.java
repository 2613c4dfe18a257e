/*
 * Forwards proceed calls to the wrapped delegate chain, while record calls go to a separate
 * DefaultChain that each wrapper creates for itself.
 */
package unnamed;

import unnamed.ChainData.Item;
import unnamed.ChainData.Item.Value;

public final class ChainWrapper {

    public final Chain delegate;
    public final Chain store;

    public ChainWrapper(Chain delegate) {
        this.delegate = delegate;
        // Items passed to record are stored here, never in the delegate, and toString reports only
        // the delegate's class name.
        this.store = new DefaultChain();
    }

    public final Value proceed(Value value) {
        return delegate.proceed(value);
    }

    public final void record(Item item) {
        store.record(item);
    }

    @Override
    public final String toString() {
        return this.delegate.getClass().getName();
    }

    public interface Chain {

        Value proceed(Value value);

        void record(Item item);
    }
}
