/*
 * Both Glide outcomes lead to the same next step, so a broken image never blocks the splash:
 * SPLASH_TIME milliseconds later the UI thread sends an empty message 0 to the activity's
 * mHandler.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talleza.utilities.Threads;

import mx.obbevo.activities.SplashActivity;

/**
 * Once the splash image is shown (or could not be), the splash stays a moment and then its
 * handler goes on.
 */
public class SplashImageListener implements RequestListener<Drawable> {
    /**
     * In milliseconds, so 1500 keeps the splash up for one and a half seconds after the image
     * settles.
     */
    public static final long SPLASH_TIME = 1500;

    public final SplashActivity activity;

    public SplashImageListener(SplashActivity activity) {
        this.activity = activity;
    }

    private void next() {
        Threads.runOnUiThreadDelayed(() -> activity.mHandler.sendEmptyMessage(0), SPLASH_TIME);
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        next();
        // Returning false lets Glide go on and put the error drawable or the image on the target
        // itself.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        next();
        return false;
    }
}
