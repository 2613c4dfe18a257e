/*
 * Cast remote-media call that, when executed, loads a single MediaQueueItem as the queue. execute
 * casts the client to a CastChannel and calls loadQueue. loadQueue holds the registry's lock,
 * attaches googleApiClient to the session store for the queueLoad call, and detaches it
 * afterwards.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.cast.zzdk;

import org.json.JSONObject;

public final class RemoteQueueLoadTask extends CallbackRegistry.RemoteMediaCallback {
   public final MediaQueueItem queueItem;
   public final int startIndex;
   public final long playPosition;
   public final JSONObject customData;
   public final ApiClient googleApiClient;
   public final CallbackRegistry client;

   public RemoteQueueLoadTask(CallbackRegistry client, ApiClient apiClient1, ApiClient googleApiClient, MediaQueueItem queueItem, int startIndex, long playPosition, JSONObject customData) {
      super(apiClient1);
      this.client = client;
      this.googleApiClient = googleApiClient;
      this.queueItem = queueItem;
      this.startIndex = startIndex;
      this.playPosition = playPosition;
      this.customData = customData;
   }

   @Override
   public final void loadQueue(CastChannel channel) {
      // The lock keeps the set, call and clear steps on the shared session store from interleaving
      // with other calls.
      synchronized(CallbackRegistry.getLock(this.client)) {
         CallbackRegistry.getSessionStore(this.client).setClient(this.googleApiClient);

         try {
            CallbackRegistry.getRemoteMediaClient(this.client).queueLoad(this.mediaClient, new MediaQueueItem[]{this.queueItem}, this.startIndex, 0, 0, this.playPosition, this.customData);
         } catch (IllegalStateException | zzdk e) {
            // An IllegalStateException or zzdk from queueLoad becomes a result with status code
            // 2100 instead of propagating.
            this.setResult((CallbackRegistry.MediaChannelResult)this.createResult(new Status(2100)));
         } finally {
            // Clearing in finally keeps the client from staying attached after a failure.
            CallbackRegistry.getSessionStore(this.client).setClient(null);
         }

      }
   }

   @Override
   public final void execute(ClientApi.AnyClient anyClient) throws RemoteException {
      this.loadQueue((CastChannel)anyClient);
   }
}
