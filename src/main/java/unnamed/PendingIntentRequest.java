/*
 * Request that, when executed, passes its stored PendingIntent and a ResultCallback5 wrapping this
 * request to ClientImpl.execute.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.RemoteException;

public final class PendingIntentRequest extends BaseRequest2 {
    public final PendingIntent pendingIntent;

    public PendingIntentRequest(ClientSettings2 clientSettings, ApiClient apiClient, PendingIntent intent) {
        super(apiClient);
        this.pendingIntent = intent;
    }

    @Override
    public final void execute(ClientApi.AnyClient anyClient) throws RemoteException {
        ((ClientImpl) anyClient).execute(this.pendingIntent, new ResultCallback5(this));
    }
}
