/*
 * Data sink that can also send to many receiver ids through a discovery client.
 */
package unnamed;

import java.util.List;

import org.apache.thrift.TException;

public interface ServiceBatchHandler extends DataSink {
    void sendAll(DiscoveryService.Iface client, List<String> receiverIds) throws TException;
}
