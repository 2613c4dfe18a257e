/*
 * Runnable that fetches the dispatcher's service and calls prepare on it, then fetches it again
 * and passes the task and listener to handle, so prepare always runs first.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzeb;
import com.google.android.gms.internal.measurement.zzka;

public final class ConnectTask implements Runnable {

  public final MeasurementDispatcher parent;
  public final zzka task;
  public final zzeb listener;

  public ConnectTask(MeasurementDispatcher parent, zzka task, zzeb listener) {
    this.parent = parent;
    this.task = task;
    this.listener = listener;
  }

  @Override
  public final void run() {
    MeasurementDispatcher.getService(parent).prepare();
    MeasurementDispatcher.getService(parent).handle(task, listener);
  }
}
