/*
 * Request that, when executed, casts the client to ClientImpl and passes it a ResultCallback5
 * wrapping this request.
 */
package unnamed;

import android.os.RemoteException;

public final class CallbackRequest extends BaseRequest2 {
    public CallbackRequest(ClientSettings2 clientSettings, ApiClient apiClient) {
        super(apiClient);
    }

    @Override
    public final void execute(ClientApi.AnyClient anyClient) throws RemoteException {
        ((ClientImpl) anyClient).execute((Callback) new ResultCallback5(this));
    }
}
