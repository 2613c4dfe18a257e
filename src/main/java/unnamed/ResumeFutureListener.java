/*
 * Finishes a resume request on a fling route once its future completes. On success it keeps the
 * current session state, clears the paused flag, stamps the status with elapsed realtime, tells
 * the controller the resume completed, and returns the original extras through onResult. Any
 * failure instead reports onError with the same extras and logs the error under the
 * FlingRouteController tag.
 */
package unnamed;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.media.MediaRouter;
import android.support.v7.media.MediaSessionStatus;
import android.util.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ResumeFutureListener implements Yo.FutureListener<Void> {

  public final FlingRouteProvider.FlingRouteController controller;
  public final MediaRouter.ControlRequestCallback       callback;
  public final Bundle                                   extras;

  public ResumeFutureListener(FlingRouteProvider.FlingRouteController controller,
      MediaRouter.ControlRequestCallback callback,
      Bundle bundle) {
    super();
    this.controller = controller;
    this.callback = callback;
    this.extras = bundle;
  }

  @Override
  public void futureIsNow(Future<Void> future) {
    try {
      // get() rethrows the task's own failure wrapped in ExecutionException.
      future.get();
      FlingRouteProvider.FlingRouteController.updateSessionStatus(this.controller,
          new MediaSessionStatus.Builder(FlingRouteProvider.FlingRouteController.getSessionStatus(this.controller).getSessionState())
              .setQueuePaused(false)
              .setTimestamp(SystemClock.elapsedRealtime())
              .build());
      FlingRouteProvider.FlingRouteController.onResumeComplete(this.controller);
      this.callback.onResult(this.extras);
    } catch (ExecutionException e) {
      this.callback.onError("Error resuming", this.extras);
      // The cause is logged instead of the wrapper, since it holds the real failure.
      Log.e("FlingRouteController", "Error resuming", e.getCause());
    } catch (Exception e) {
      // Other exceptions, such as interruption or cancellation, are reported the same way.
      this.callback.onError("Error resuming", this.extras);
      Log.e("FlingRouteController", "Error resuming", e);
    }
  }
}
