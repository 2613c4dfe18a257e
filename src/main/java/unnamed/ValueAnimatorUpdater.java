/*
 * Forwards each ValueAnimator frame update to the static CoordinateAnimator.dispatchUpdate, along
 * with the target this listener was built with.
 */
package unnamed;

import android.animation.ValueAnimator;

public class ValueAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final CoordinateAnimator target;

    public ValueAnimatorUpdater(CoordinateAnimator target) {
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        CoordinateAnimator.dispatchUpdate(target, valueAnimator);
    }
}
