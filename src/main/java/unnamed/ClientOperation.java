/*
 * Runs a request on the connected client's service, passing a callback built around this operation
 * so the reply can reach it.
 */
package unnamed;

import android.os.RemoteException;

public final class ClientOperation extends ApiOperation {
    public ClientOperation(ServiceApi api, ApiClient apiClient) {
        super(apiClient);
    }

    @Override
    public final void doExecute(ClientApi.AnyClient anyClient) throws RemoteException {
        ((CommonServiceClient) anyClient).getService().performRequest(new ServiceApi.ResultCallback(this));
    }
}
