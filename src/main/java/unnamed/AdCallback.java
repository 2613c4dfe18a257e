/*
 * Callback used by ad loaders that hand back a ready view rather than filling a container
 * themselves.
 */
package unnamed;

import android.view.View;

/**
 * Gets the view of a native ad that a network built, or why none came.
 */
public interface AdCallback {
    void onAdLoaded(View adView, String network);

    void onAdFailed(String network, String message);
}
