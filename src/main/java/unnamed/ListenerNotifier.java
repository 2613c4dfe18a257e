/*
 * Runnable that, when run, hands its one event to a listener status callback. The manager
 * reference is stored but not used by run.
 */
package unnamed;

/**
 * Delivers an event to a service listener.
 */
public class ListenerNotifier implements Runnable {

    public final DnsManager manager;
    public final ListenerTracker.ServiceListenerStatus callback;
    public final ListenerEvent event;

    public ListenerNotifier(DnsManager manager, ListenerTracker.ServiceListenerStatus callback,
                            ListenerEvent event) {
        this.manager = manager;
        this.callback = callback;
        this.event = event;
    }

    @Override
    public void run() {
        this.callback.notifyEvent(this.event);
    }

}
