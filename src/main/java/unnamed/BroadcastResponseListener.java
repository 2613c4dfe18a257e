/*
 * Both outcomes of a cast command are handled the same way for progress listeners. On success or
 * on error, every CastProgressListener held in the PlayerSettings listener map gets onFinished, so
 * none is left waiting; an error is also printed as a stack trace.
 */
package unnamed;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;

import java.util.Iterator;
import java.util.Map;

public class BroadcastResponseListener implements ResponseListener<Object> {
   public final PlayerSettings manager;

   public BroadcastResponseListener(PlayerSettings manager) {
      this.manager = manager;
   }

   public void onError(ServiceCommandError error) {
      error.printStackTrace();
      // Each map value is cast to CastProgressListener, so a value of any other type fails with a
      // ClassCastException.
      Iterator iterator = PlayerSettings.getListeners(this.manager).entrySet().iterator();

      while(iterator.hasNext()) {
         ((CastProgressListener)((Map.Entry)iterator.next()).getValue()).onFinished();
      }

   }

   public void onSuccess(Object result) {
      Iterator iterator = PlayerSettings.getListeners(this.manager).entrySet().iterator();

      while(iterator.hasNext()) {
         ((CastProgressListener)((Map.Entry)iterator.next()).getValue()).onFinished();
      }

   }
}
