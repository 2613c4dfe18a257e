/*
 * Callable that defers a service lookup. It captures a resolver plus the name, type, refresh flag
 * and timeout, and passes them unchanged to resolve when an executor invokes call.
 */
package unnamed;

import java.util.concurrent.Callable;

public class DelayedFetchTask
        implements Callable<esb> {

    /**
     * Enclosing object that created this task; call never reads it.
     */
    public final Packet owner;
    public final ServiceResolver fetcher;
    public final String name;
    public final String type;
    public final boolean forceRefresh;
    public final long timeoutMillis;

    public DelayedFetchTask(Packet enclosing, ServiceResolver fetcher, String name, String type, boolean forceRefresh,
                     long timeoutMillis) {
        this.owner = enclosing;
        this.fetcher = fetcher;
        this.name = name;
        this.type = type;
        this.forceRefresh = forceRefresh;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public esb call()
            throws Exception {
        return fetcher.resolve(name, type, forceRefresh, timeoutMillis);
    }
}
