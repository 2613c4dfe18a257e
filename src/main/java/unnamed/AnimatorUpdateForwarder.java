/*
 * Relays every animator frame update to a static handler on the host, passing both the host and
 * the animator.
 */
package unnamed;

import android.animation.ValueAnimator;

public class AnimatorUpdateForwarder implements ValueAnimator.AnimatorUpdateListener {
    public final AnimationHost host;

    public AnimatorUpdateForwarder(AnimationHost host) {
        this.host = host;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        AnimationHost.onAnimatorUpdate(host, animation);
    }
}
