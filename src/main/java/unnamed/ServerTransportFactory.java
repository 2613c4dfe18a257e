/*
 * Contract for a transport layer. It wraps Thrift server and client transports with service,
 * device and connection details, and authenticates incoming connections from headers. It also
 * builds processors and clients for an endpoint, reports a device's port, and turns a string map
 * into a config object that describe renders. Setup failures are signalled with
 * TTransportException, and authentication failures with TException.
 */
package unnamed;

import com.amazon.whisperplay.thrift.TException;

import java.util.Map;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public interface ServerTransportFactory extends Feature2 {
    WhisperLinkServerTransport createServerTransport(TServerTransport serverTransport, ConnectionValidator validator,
                               String serviceId, boolean secure, boolean external);

    WhisperLinkTransport createTransport(TTransport transport, String serviceId, Endpoint endpoint,
                                         Device localDevice, Device remoteDevice, String connectionId, String channel,
                                         String callbackId, int version, String accountId, String callerId,
                                         String extra) throws TTransportException;

    AuthProvider.AuthResult authenticate(TTransport transport, Object context, String serviceId, Map<String, String> headers)
            throws TException;

    Object createProcessor(Endpoint endpoint) throws TTransportException;

    Object createClient(Device device, Endpoint endpoint, TTransport transport)
            throws TTransportException;

    int getPort(Device device);

    void setName(String name) throws TTransportException;

    Object createConfig(Map<String, String> values);

    String describe(Object config);
}
