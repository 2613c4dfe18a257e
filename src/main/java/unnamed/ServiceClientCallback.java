/*
 * Callback that receives a Thrift service client.
 */
package unnamed;

import org.apache.thrift.TServiceClient;

public interface ServiceClientCallback {
    void onServiceClient(TServiceClient client);
}
