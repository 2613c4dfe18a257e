/*
 * Completes a media route control request once an asynchronous duration lookup finishes. When the
 * future succeeds, it copies the duration into the controller's media state. It then replies with
 * the controller's status bundle whether the lookup succeeded or not.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.media.MediaRouter;
import android.util.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Listener to get duration values from future callbacks.
 */
public class DurationFutureListener implements FutureCallback.FutureListener<Long> {
    public final MediaRouteProvider.FlingRouteController controller;
    public final MediaRouter.ControlRequestCallback callback;

    public DurationFutureListener(MediaRouteProvider.FlingRouteController controller, MediaRouter.ControlRequestCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void futureIsNow(Future<Long> result) {
        // Any failure leaves the stored duration unchanged but still sends a result. For an
        // ExecutionException, the underlying cause is logged rather than the wrapper.
        try {
            long duration = result.get();
            MediaRouteProvider.FlingRouteController.getMediaState(controller).duration = duration;
        } catch (ExecutionException e) {
            Log.e("FlingRouteController", "Error getting duration", e.getCause());
        } catch (Exception e) {
            Log.e("FlingRouteController", "Error getting duration", e);
        }
        Bundle bundle = MediaRouteProvider.FlingRouteController.getStatusBundle(controller);
        this.callback.onResult(bundle);
    }
}
