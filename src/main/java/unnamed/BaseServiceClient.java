package unnamed;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.IInterface;

import com.google.android.gms.common.Feature;

/**
 * A simple implementation of the client interface that just maintains the state we'd expect.
 *
 * @param <T> The type of IInterface.
 */
public abstract class BaseServiceClient<T extends IInterface> implements ClientApi.SimpleClient<T> {
  public final Context context;
  public final Object lock = new Object();

  /**
   * A state of 4 means connected and 5 means dead; the client starts at 1. state and service are
   * read and written only under lock.
   */
  public int state = 1;

  public T service = null;

  public BaseServiceClient(Context context) {
    this.context = context;
  }

  /**
   * Returns the connected service.
   *
   * @throws DeadObjectException if the client is in the dead state.
   * @throws IllegalStateException if the client is not connected.
   */
  public T getService() throws DeadObjectException {
    T t;
    // Checked under lock so state and service are read as the same pair that setState stored.
    synchronized (this.lock) {
      if (this.state == 5) {
        throw new DeadObjectException();
      }
      if (this.state != 4) {
        throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
      }
      ServiceChecks.checkState(this.service != null, "Client is connected but service is null");
      t = this.service;
    }
    return t;
  }

  @Override
  public void setState(int state, T service) {
    synchronized (this.lock) {
      this.state = state;
      this.service = service;
    }
  }

  public Context getContext() {
    return context;
  }

  /**
   * No features are required.
   */
  public Feature[] getRequiredFeatures() {
    return new Feature[0];
  }
}
