/*
 * Wraps each connection accepted by the wrapped server transport in a BridgeTransport and opens it
 * before returning it.
 */
package unnamed;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class AcceptingServerTransport extends DelegatingServerTransport {
    public AcceptingServerTransport(TServerTransport tServerTransport) {
        super(tServerTransport);
    }

    @Override
    public TTransport acceptImpl() throws TTransportException {
        BridgeTransport transport = new BridgeTransport(this.serverTransport.accept());
        // The wrapper is opened here, so callers of accept receive a transport that is ready for
        // use.
        transport.open();
        return transport;
    }
}
