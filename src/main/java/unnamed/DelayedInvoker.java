/*
 * Adapts a DelayedHandler to Runnable, so that running it calls DelayedHandler.dispatch on the
 * stored target with argument zero.
 */
package unnamed;

public final class DelayedInvoker implements Runnable {
    public final DelayedHandler target;

    public DelayedInvoker(final DelayedHandler handler) {
        this.target = handler;
    }

    @Override
    public final void run() {
        DelayedHandler.dispatch(this.target, 0);
    }
}
