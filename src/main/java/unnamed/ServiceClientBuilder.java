/*
 * Builder that creates a CommonServiceClient from a context, looper, config and connection
 * listeners.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

/**
 * Builder for the {@link CommonServiceClient} instance
 */
public final class ServiceClientBuilder extends ClientApi.AbstractClientBuilder {

  @Override
  public final ClientApi.Client buildClient(Context context,
                                  Looper looper,
                                  ClientConfig options,
                                  Object unused,
                                  ApiClient.ConnectionCallbacks connectionCallbacks,
                                  ApiClient.OnConnectionFailedListener connectionFailedListener) {
    // The fourth argument is not passed on; only the context, looper, config and both listeners
    // reach the client.
    return new CommonServiceClient(context, looper, options, connectionCallbacks, connectionFailedListener);
  }
}
