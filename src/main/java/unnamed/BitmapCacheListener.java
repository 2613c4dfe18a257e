/*
 * Stores each bitmap delivered to this response listener in the given cache under the key fixed
 * when the listener was built.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapCacheListener implements RequestResponse.ResponseListener<Bitmap> {
    public final BitmapCache cache;
    public final String key;

    public BitmapCacheListener(
            BitmapCache cache,
            String key) {
        this.cache = cache;
        this.key = key;
    }
    @Override
    public void onResponse(Bitmap response) {
        this.cache.store(key, response);
    }
}
