/*
 * Declares the listener pair notified when a ListenerEvent starts and when it stops.
 */
package unnamed;

import java.util.EventListener;

/**
 * Interface for listener callbacks.
 */
public interface ListenerCallbacks extends EventListener {
    public void onEventStarted(ListenerEvent event);
    public void onEventStopped(ListenerEvent event);
}
