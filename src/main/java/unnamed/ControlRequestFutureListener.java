/*
 * Relays the outcome of a Future<Void> to a MediaRouter control-request callback, passing the same
 * extras bundle on success and on failure.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.media.MediaRouter;
import android.util.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ControlRequestFutureListener implements FutureHelper.FutureListener<Void> {
    public final FlingRouteProvider.FlingRouteController controller;
    public final MediaRouter.ControlRequestCallback resultCallback;
    public final Bundle extras;

    public ControlRequestFutureListener(FlingRouteProvider.FlingRouteController flingRouteController, MediaRouter.ControlRequestCallback controlRequestCallback, Bundle bundle) {
        this.controller = flingRouteController;
        this.resultCallback = controlRequestCallback;
        this.extras = bundle;
    }

    @Override
    public void futureIsNow(Future<Void> future) {
        try {
            // get blocks until the future completes and throws if it failed, so onResult runs only
            // after a successful completion.
            future.get();
            this.resultCallback.onResult(this.extras);
        } catch (ExecutionException e) {
            this.resultCallback.onError("Error stopping", this.extras);
            Log.e("FlingRouteController", "Error stopping", e.getCause());
        } catch (Exception e2) {
            this.resultCallback.onError("Error stopping", this.extras);
            Log.e("FlingRouteController", "Error stopping", e2);
        }
    }
}
