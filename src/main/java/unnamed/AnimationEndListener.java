/*
 * Forwards the end of any animation it is attached to into AnimationTracker.onAnimationFinished;
 * start and repeat events are ignored.
 */
package unnamed;

import android.view.animation.Animation;

public final class AnimationEndListener implements Animation.AnimationListener {

	public AnimationEndListener() {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		AnimationTracker.onAnimationFinished();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

}
