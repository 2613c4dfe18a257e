/*
 * Adapts a ServiceConnectionManager to BinderHolder. getService returns the connection's service
 * cast to GameService and may throw DeadObjectException. release unbinds through the manager's
 * static unbind.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.IInterface;

/** Exposes the connection's {@link GameService}. */
public final class ServiceBinderAdapter implements BinderHolder {
  public final ServiceConnectionManager connection;

  public ServiceBinderAdapter(ServiceConnectionManager connection) {
    this.connection = connection;
  }

  @Override
  public final IInterface getService() throws DeadObjectException {
    return (GameService) connection.getService();
  }

  @Override
  public final void release() {
    ServiceConnectionManager.unbind(connection);
  }
}
