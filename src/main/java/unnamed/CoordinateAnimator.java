/*
 * Animates an integer coordinate between two values with a ValueAnimator, running the same range
 * forward and in reverse at once and writing both current values into one shared CoordinateData
 * that is passed to the update listener. setCoordinates loads the two value holders onto the
 * inherited animator, and setFraction seeks that animator to a fraction of the duration; both do
 * nothing while the animator is null, and seeking also waits until holders have been set.
 */
package unnamed;

import android.animation.IntEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.view.animation.AccelerateDecelerateInterpolator;

public class CoordinateAnimator extends AnimatorBuilder<ValueAnimator> {
	
	public static final String COORDINATE_KEY         = "ANIMATION_COORDINATE";
	public static final String COORDINATE_REVERSE_KEY = "ANIMATION_COORDINATE_REVERSE";
	/**
	 * Starting value of both fields, so on a fresh instance setCoordinates(-1, -1) counts as
	 * unchanged and sets no holders, while any other pair does.
	 */
	public static final int    UNSET_VALUE            = -1;


	/**
	 * The same object is updated and handed to the listener on every frame, so a listener that
	 * keeps it sees later values.
	 */
	public CoordinateData coordinates      = new CoordinateData();
	public int            fromCoordinate   = UNSET_VALUE;
	public int            toCoordinate     = UNSET_VALUE;
	
    public CoordinateAnimator(@NonNull AnimationHost2.UpdateListener updateListener) {
        super(updateListener);
    }

	@NonNull
	@Override
	public ValueAnimator createAnimator() {
		ValueAnimator animator = new ValueAnimator();

		animator.setDuration(350L);

		// just an any interpolator
		animator.setInterpolator(new AccelerateDecelerateInterpolator());

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				handleUpdate(animation);
			}
		});

		return animator;
	}
		
	@Override
	public  CoordinateAnimator setFraction(float fraction) {
		if (animator != null) {
			// The play time is the fraction scaled by the inherited duration, for example 0.5 of
			// 350 gives 175.
			long  toTime = (long) (fraction * duration);

			// Seeking fires handleUpdate, which unboxes the values for both keys, so it only
			// happens once holders exist.
			if (animator.getValues() != null && animator.getValues().length > 0) {
				animator.setCurrentPlayTime(toTime);
			}
		}

		return this;
	}
	
	@NonNull
	public CoordinateAnimator setCoordinates(int from, int to) {
		// values are only replaced when the coordinates changed
		if ((animator != null) && isChanged(from, to)){

			fromCoordinate = from;
			toCoordinate   = to;

			PropertyValuesHolder forward  = createHolder(COORDINATE_KEY, from, to);
			// The reverse holder mirrors the forward one; for from 0 and to 100 at a quarter of
			// the way, the forward value is 25 and the reverse value is 75.
			PropertyValuesHolder backward = createHolder(COORDINATE_REVERSE_KEY, to, from);

			animator.setValues(forward, backward);
		}

		return this;
	}
	
	private PropertyValuesHolder createHolder(String key, int from, int to) {
		PropertyValuesHolder holder = PropertyValuesHolder.ofInt(key, from, to);

		holder.setEvaluator(new IntEvaluator());

		return holder;
	}
	
	private void handleUpdate(@NonNull ValueAnimator animation) {
		// Both keys must be present on the animator, which setCoordinates guarantees by always
		// setting the two holders together.
		int from = (Integer) animation.getAnimatedValue(COORDINATE_KEY);
		int to   = (Integer) animation.getAnimatedValue(COORDINATE_REVERSE_KEY);

		coordinates.setFrom(from);
		coordinates.setTo(to);

		if (updateListener != null) {
			updateListener.onUpdate(coordinates);
		}
	}
		
	private boolean isChanged(int from, int to) {
		if (this.fromCoordinate != from) {
			return true;
		}
		return (this.toCoordinate != to);
	}
}
