/*
 * Reports the result of setting a player style back to a media router request. futureIsNow calls
 * get on the future. Success sends the saved bundle to onResult, and any failure is logged and
 * sent to onError with the same bundle.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.media.MediaRouter;
import android.util.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class PlayerStyleFutureListener implements FlingPlayer.FutureListener<Void> {
    public final FlingRouteProvider.FlingRouteController controller;
    public final MediaRouter.ControlRequestCallback callback;
    public final Bundle bundle;

    public PlayerStyleFutureListener(FlingRouteProvider.FlingRouteController flingRouteController, MediaRouter.ControlRequestCallback controlRequestCallback, Bundle bundle) {
        this.controller = flingRouteController;
        this.callback = controlRequestCallback;
        this.bundle = bundle;
    }

    @Override
    public void futureIsNow(Future<Void> future) {
        try {
            future.get();
            this.callback.onResult(this.bundle);
        } catch (ExecutionException e) {
            Log.e("FlingRouteController", "Error setting player style", e.getCause());
            this.callback.onError("Error setting player style", this.bundle);
        } catch (Exception e) {
            Log.e("FlingRouteController", "Error setting player style", e);
            this.callback.onError("Error setting player style", this.bundle);
        }
    }
}
