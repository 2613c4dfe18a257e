/*
 * Completes a media-source control request once an earlier asynchronous step has finished. On
 * success it either sets the given source on the route controller or, when sourceId is 0, returns
 * the extras as the result. Any failure of the future, including interruption or cancellation,
 * reports an error to the callback and logs it.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.media.MediaRouter;
import android.util.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class MediaSourceFutureListener implements FutureCallbacks.FutureListener<Void> {
    public final FlingRouteProvider.FlingRouteController controller;
    public final long sourceId;
    public final MediaRouter.ControlRequestCallback callback;
    public final Bundle extras;

    public MediaSourceFutureListener(FlingRouteProvider.FlingRouteController controller, long sourceId, final MediaRouter.ControlRequestCallback callback, Bundle extras) {
        this.controller = controller;
        this.sourceId = sourceId;
        this.callback = callback;
        this.extras = extras;

    }

    @Override
    public void futureIsNow(Future<Void> future) {
        try {
            future.get();
            // A sourceId of 0 skips setting a source, so the saved extras go straight back to the
            // callback.
            if (sourceId != 0) {
                FlingRouteProvider.FlingRouteController.setMediaSource(controller, sourceId, callback, extras);
            } else {
                callback.onResult(extras);
            }
        } catch (ExecutionException ex) {
            callback.onError("Error setting media source", extras);
            Log.e("FlingRouteController", "Error setting media source", ex.getCause());
        } catch (Exception ex) { // e.g. InterruptedException and
                                // CancellationException
            callback.onError("Error setting media source", extras);
            Log.e("FlingRouteController", "Error setting media source", ex);
        }
    }

}
