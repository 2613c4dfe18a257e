/*
 * Bitmap transformation that returns the very Bitmap object it is given, without changing it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

public class BitmapIdentityTransform extends BitmapTransformation<Bitmap> {

    public BitmapIdentityTransform(@NonNull TaskFactory<Drawable> taskFactory) {
        super(taskFactory);
    }

    @Override
    @NonNull
    public Bitmap transform(@NonNull Bitmap toTransform) {
        return toTransform;
    }

}
