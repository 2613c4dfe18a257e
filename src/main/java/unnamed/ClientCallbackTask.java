/*
 * Request task that, when run, casts the client to ClientImpl and calls callService with a key
 * built from the stored ServiceRequest and its simple class name, plus a ResultCallback5 wrapping
 * this task.
 */
package unnamed;

import android.os.RemoteException;

public final class ClientCallbackTask extends BaseRequest2 {

  public final ServiceRequest service;

  public ClientCallbackTask(ClientSettings2 controllerController, ApiClient api, ServiceRequest service) {
    super(api);
    this.service = service;
  }

  @Override
  public final void execute(ClientApi.AnyClient ctrl) throws RemoteException {
    // A client that is not a ClientImpl fails here with ClassCastException before any call is
    // made.
    ClientImpl client = (ClientImpl) ctrl;
    client.callService(
        ClientUtils.buildKey(this.service, ServiceRequest.class.getSimpleName()),
        new ResultCallback5(this)
    );
  }

}
