/*
 * Completes a media-route mute control request. When the mute future finishes, it either reports
 * success to the router callback with the original bundle, or logs the failure and reports an
 * error with that same bundle.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.media.MediaRouter;
import android.util.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class MuteFutureListener implements FutureNotifier.FutureListener<Void> {
    public final FlingRouteProvider.FlingRouteController controller;
    public final MediaRouter.ControlRequestCallback callback;
    public final Bundle bundle;

    public MuteFutureListener(FlingRouteProvider.FlingRouteController flingRouteController, MediaRouter.ControlRequestCallback controlRequestCallback, Bundle bundle) {
        this.controller = flingRouteController;
        this.callback = controlRequestCallback;
        this.bundle = bundle;
    }

    @Override
    public void futureIsNow(Future<Void> future) {
        try {
            // get() blocks until the task is done and rethrows the task's failure wrapped in an
            // ExecutionException.
            future.get();
            this.callback.onResult(this.bundle);
        } catch (ExecutionException e) {
            // The cause is logged instead of the wrapper, so the log shows the real mute failure.
            Log.e("FlingRouteController", "Error muting", e.getCause());
            this.callback.onError("Error muting", this.bundle);
        } catch (Exception e2) {
            // Other failures, such as interruption or cancellation, get the same error reply, so
            // the callback is always answered.
            Log.e("FlingRouteController", "Error muting", e2);
            this.callback.onError("Error muting", this.bundle);
        }
    }
}
