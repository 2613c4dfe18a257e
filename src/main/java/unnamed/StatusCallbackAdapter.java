/*
 * Adapts the base status callback by handing each received Status to the wrapped callback.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public final class StatusCallbackAdapter extends StatusCallbackBase {  
  
    public final StatusCallback callback;  
  
    public StatusCallbackAdapter(StatusCallback callback) {  
        this.callback = callback;  
    }  
  
    @Override  
    public final void onStatusReceived(Status status) throws RemoteException {  
        this.callback.deliverStatus(status);  
    }  
}
