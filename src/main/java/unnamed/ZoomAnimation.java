/*
 * Runnable whose scale grows linearly with elapsed wall-clock time: scale = startScale +
 * incrementPerMs × elapsed, with elapsed capped at durationMs; it passes itself to k.post again
 * until the cap is reached.
 */
package unnamed;

import com.soundcloud.android.crop.ImageViewTouchBase;

public class ZoomAnimation implements Runnable {
    public final ImageViewTouchBase imageView;
    public final float durationMs;
    public final long startTime;
    public final float startScale;
    public final float incrementPerMs;
    public final float centerX;
    public final float centerY;

    public ZoomAnimation(ImageViewTouchBase imageViewTouchBase, float durationMs, long startTime, float startScale, float incrementPerMs, float centerX, float centerY) {
        this.imageView = imageViewTouchBase;
        this.durationMs = durationMs;
        this.startTime = startTime;
        this.startScale = startScale;
        this.incrementPerMs = incrementPerMs;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        // startTime must come from System.currentTimeMillis; for example, with duration 300, start
        // 1 and increment 0.005, the target at 120 ms is 1.6, while at 400 ms elapsed clamps to
        // 300 and gives 2.5.
        float currentMs = Math.min(this.durationMs, (float) (now - this.startTime));
        float target = this.startScale + (this.incrementPerMs * currentMs);
        this.imageView.a(target, this.centerX, this.centerY);
        if (currentMs < this.durationMs) {
            this.imageView.k.post(this);
        }
    }
}
