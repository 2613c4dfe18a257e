/*
 * Once the future succeeds, sets the controller's monitor to null. Any failure is only logged, and
 * the monitor stays set.
 */
package unnamed;

import android.util.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class StatusListenerRemover implements FlingPlayer.FutureListener<Void> {
    public final FlingRouteProvider.FlingRouteController controller;

    public StatusListenerRemover(FlingRouteProvider.FlingRouteController controller) {
        this.controller = controller;
    }

    @Override
    public void futureIsNow(Future<Void> future) {
        String str = "Error removing status listener";
        try {
            // An ExecutionException is logged with its cause, and any other exception, such as
            // interruption or cancellation, is logged as it is.
            future.get();
            FlingRouteProvider.FlingRouteController.setMonitor(this.controller, (FlingRouteProvider.FlingRouteController.Monitor) null);
        } catch (ExecutionException e) {
            Log.e("FlingRouteController", str, e.getCause());
        } catch (Exception e2) {
            Log.e("FlingRouteController", str, e2);
        }
    }
}
