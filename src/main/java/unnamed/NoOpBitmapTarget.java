/*
 * Bitmap target that does nothing when a bitmap becomes ready.
 */
package unnamed;

import android.graphics.Bitmap;

public class NoOpBitmapTarget extends BaseTarget {

    @Override
    public void onResourceReady(Bitmap resource) {

    }

}
