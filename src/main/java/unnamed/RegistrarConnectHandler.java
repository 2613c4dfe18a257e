/*
 * Handles the outcome of connecting to a registrar callback service. On connection it reports
 * discovery complete for the explorer id taken from the listener; on failure it only logs the
 * error code, and nothing is retried from here.
 */
package unnamed;

import org.apache.thrift.TException;

public class RegistrarConnectHandler implements ServiceConnection2.ConnectCompleteHandler<RegistrarCallback.Iface> {
    public final RegistrarServiceImpl registrar;
    public final ExplorerListener registration;

    public RegistrarConnectHandler(RegistrarServiceImpl registrar, ExplorerListener registration) {
        this.registrar = registrar;
        this.registration = registration;
    }

    @Override
    public void onConnected(RegistrarCallback.Iface client) throws TException {
        // The explorer id is read when the connection completes, not when the handler is built.
        client.discoveryComplete(registration.getExplorerId());
    }

    @Override
    public void onFailure(int errorCode) throws TException {
        WhisperLinkLog.logError("RegistrarService", "Failed to connect to discoverable complete callback: " + errorCode);
    }
}
