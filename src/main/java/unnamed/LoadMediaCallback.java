/*
 * A pending Cast media request that loads an array of MediaQueueItem into the owner's media
 * channel. The owner's lock is held for the whole call. The client holder points at the given
 * ApiClient only while loadQueue runs and is cleared afterwards. doExecute casts the generic
 * client to CastChannel and delegates to execute.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

public final class LoadMediaCallback extends CallbackRegistry.RemoteMediaCallback {
    public final CallbackRegistry owner;
    public final JSONObject customData;
    public final ApiClient callback;
    public final int pageSize;
    public final int startIndex;
    public final MediaQueueItem[] queueItems;
    public final long position;

    public LoadMediaCallback(CallbackRegistry registry, ApiClient googleApiClient,
                      ApiClient callback, MediaQueueItem[] queueItems, int startIndex,
                      int pageSize, long position, JSONObject customData) {
        super(googleApiClient);
        this.owner = registry;
        this.callback = callback;
        this.queueItems = queueItems;
        this.startIndex = startIndex;
        this.pageSize = pageSize;
        this.position = position;
        this.customData = customData;
    }

    @Override
    public final void execute(CastChannel cast) {
        // The shared lock stops other requests from changing the owner's client holder while this
        // load is using it.
        synchronized (CallbackRegistry.getLock(this.owner)) {
            CallbackRegistry.getClientHolder(this.owner).setClient(this.callback);
            try {
                CallbackRegistry.getMediaChannel(this.owner).loadQueue(this.requestTracker, this.queueItems, this.startIndex, this.pageSize, this.position, this.customData);
            } catch (IllegalStateException e) {
                // An IllegalStateException from loadQueue becomes a failed result with status code
                // 2100 instead of propagating.
                setResult((CallbackRegistry.MediaChannelResult) createFailedResult(new Status(2100)));
            } finally {
                // Runs in finally, so the client is reset even when loadQueue throws.
                CallbackRegistry.getClientHolder(this.owner).setClient(null);
            }
        }
    }

    @Override
    public final void doExecute(ApiDescriptor.AnyClient anyClient) throws RemoteException {
        execute((CastChannel) anyClient);
    }
}
