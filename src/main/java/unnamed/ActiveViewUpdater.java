/*
 * Dispatcher that casts the listener to ActiveViewListener and sends the stored JSON payload under
 * the "AFMA_updateActiveView" event name; the host argument is not kept.
 */
package unnamed;

import org.json.JSONObject;

public final class ActiveViewUpdater implements Dispatcher {
    public final JSONObject payload;

    public ActiveViewUpdater(ActiveViewHost host, JSONObject payload) {
        this.payload = payload;
    }

    @Override
    public final void dispatch(Object listener) {
        ((ActiveViewListener)listener).sendUpdate("AFMA_updateActiveView", this.payload);
    }
}
