/*
 * Holds the latest state JSON and exposes it through the StateStore.Listener getData/setData pair.
 * Update and reset requests are not applied in the caller's thread. Each post method wraps its
 * arguments and this holder in a task and submits it to the dispatcher, which runs the work later.
 */
package unnamed;

import android.support.annotation.VisibleForTesting;

import java.util.HashSet;

import org.json.JSONObject;

public final class JsonStateHolder implements StateStore.Listener {
    public final ThreadQueueExecutor mDispatcher;
    /**
     * Only setData assigns this field here; it is null until then.
     */
    public JSONObject mStateJson;

    public JsonStateHolder(ThreadQueueExecutor dispatcher) {
        this.mDispatcher = dispatcher;
    }

    @Override
    @VisibleForTesting
    public final JSONObject getData() {
        return mStateJson;
    }

    @Override
    @VisibleForTesting
    public final void setData(JSONObject data) {
        this.mStateJson = data;
    }

    public final void postStateUpdate(final JSONObject stateJson, final HashSet<String> accounts,
                         final double averageHitAge) {
        mDispatcher.submit(new StateUpdateTask(this, accounts, stateJson, averageHitAge));
    }

    public final void postReset() {
        mDispatcher.submit(new ResetStateTask(this));
    }

    public final void postPartialUpdate(final JSONObject stateJson, final HashSet<String> accounts,
                           final double averageHitAge) {
        mDispatcher.submit(new PartialStateUpdateTask(this, accounts, stateJson, averageHitAge));
    }
}
