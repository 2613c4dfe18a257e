/*
 * Shows the outcome of a bitmap load in one ImageView: the bitmap if the response has one,
 * otherwise the default image, and the error image when the load fails.
 */
package unnamed;

import android.widget.ImageView;

import com.android.volley.VolleyError;

/**
 * A {@link BitmapLoader.Listener} that shows error/placeholder images when appropriate.
 */
public final class ImageViewResponseListener implements BitmapLoader.Listener {

    public final int errorImageResId;

    public final ImageView imageView;

    public final int defaultImageResId;


    public ImageViewResponseListener(final int errorImageResId, final ImageView view, final int defaultImageResId) {
        this.errorImageResId = errorImageResId;
        this.imageView = view;
        this.defaultImageResId = defaultImageResId;
    }

    /**
     * @see BitmapLoader.Listener#onImageResponse(BitmapLoader.Response, boolean)
     */
    @Override
    public void onImageResponse(final BitmapLoader.Response response, final boolean flag) {
        // A response without a bitmap falls back to defaultImageResId; an id of zero means no
        // fallback, and the view keeps what it showed.
        if (response.getBitmap() != null) {
            this.imageView.setImageBitmap(response.getBitmap());
        } else {
            final int i = this.defaultImageResId;
            if (i != 0) {
                this.imageView.setImageResource(i);
            }
        }
    }

    /**
     * @see BitmapLoader.Listener#onErrorResponse(VolleyError)
     */
    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        // An error id of zero leaves the view's current image in place.
        final int i = this.errorImageResId;
        if (i != 0) {
            this.imageView.setImageResource(i);
        }
    }

}
