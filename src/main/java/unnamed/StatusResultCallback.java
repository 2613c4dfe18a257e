/*
 * Callback that treats each delivered result as a Status. When status.lb() returns false, it
 * reports this callback's id and status.nb() to the failure listener of the owner's registry.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Status;

public final class StatusResultCallback implements ResultCallback4 {
    public final CallbackRegistry.CallbackOwner owner;
    public final long id;

    public StatusResultCallback(CallbackRegistry.CallbackOwner callbackOwner, long id) {
        this.owner = callbackOwner;
        this.id = id;
    }

    @Override
    public final void onResult(@NonNull Result result) {
        // The cast requires the delivered result to be a Status; any other Result type throws
        // ClassCastException.
        Status status = (Status) result;
        if (!status.lb()) {
            CallbackRegistry.getFailureListener(this.owner.registry).reportFailure(this.id, status.nb());
        }
    }
}
