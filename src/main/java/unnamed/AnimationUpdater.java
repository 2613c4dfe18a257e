/*
 * Forwards each ValueAnimator frame update to the static AnimationController.applyUpdate, passing
 * along the controller given at construction.
 */
package unnamed;

import android.animation.ValueAnimator;

public class AnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final AnimationController owner;

    public AnimationUpdater(AnimationController owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        AnimationController.applyUpdate(this.owner, animation);
    }
}
