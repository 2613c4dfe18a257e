/*
 * Completes a media-route control request once a PlayerStatus future is done. It copies the source
 * URI, the metadata and the extra media info into the request's bundle and returns the bundle
 * through the callback. Any failure is logged and reported through onError with the same bundle,
 * which may already be partly filled.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.media.MediaRouter;
import android.util.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class MediaInfoFutureListener implements Futures.FutureListener<PlayerStatus> {
    public final FlingRouteProvider.FlingRouteController controller;
    public final Bundle bundle;
    public final MediaRouter.ControlRequestCallback callback;

    public MediaInfoFutureListener(FlingRouteProvider.FlingRouteController controller,
                            Bundle data,
                            MediaRouter.ControlRequestCallback callback) {
        this.controller = controller;
        this.bundle = data;
        this.callback = callback;
    }

    @Override
    public void futureIsNow(Future<PlayerStatus> future) {
        try {
            PlayerStatus status = future.get();
            String uri = status.getSource();
            bundle.putString("fling.media.intent.extra.SOURCE", uri);
            // Metadata arrives as a JSON string. If it does not parse, the JSONException is
            // handled by the generic catch below.
            JSONObject item = new JSONObject(status.getMetadata());
            Bundle props = new Bundle();
            FlingRouteProvider.FlingRouteController.putMetadata(controller, props, item);
            bundle.putBundle("android.media.intent.extra.ITEM_METADATA", props);
            String extra = status.getMediaInfo();
            bundle.putString("fling.media.intent.extra.EXTRA_MEDIA_INFO", extra);
            callback.onResult(bundle);
        } catch (ExecutionException ee) {
            // Logs the underlying cause instead of the ExecutionException that wraps it.
            Log.e("FlingRouteController", "Error getting media info", ee.getCause());
            callback.onError("Error getting media info", bundle);
        } catch (Exception e) {
            Log.e("FlingRouteController", "Error getting media info", e);
            callback.onError("Error getting media info", bundle);
        }
    }
}
