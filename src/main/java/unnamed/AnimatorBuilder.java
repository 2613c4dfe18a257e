/*
 * Base for builders that own one Animator made by the subclass, with a duration, an optional
 * update listener, and start and end calls that skip an animator already running or not yet
 * started.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class AnimatorBuilder<T extends Animator> {
    public static final int DEFAULT_DURATION = 350;
    public AnimationHost2.UpdateListener mListener;
    public T mPropertyAnimator;
    public long mPropertyDuration = ((long) DEFAULT_DURATION);

    @NonNull
    public abstract T createAnimator();

    public abstract AnimatorBuilder setFraction(float f);

    public AnimatorBuilder(@Nullable AnimationHost2.UpdateListener updateListener) {
        this.mListener = updateListener;
        // createAnimator runs here, before any subclass field initializers or constructor body, so
        // it must not rely on subclass state.
        this.mPropertyAnimator = createAnimator();
    }

    public AnimatorBuilder setDuration(long j) {
        this.mPropertyDuration = j;
        T t = this.mPropertyAnimator;
        // For any other Animator type the value is only kept in mPropertyDuration.
        if (t instanceof ValueAnimator) {
            t.setDuration(this.mPropertyDuration);
        }
        return this;
    }

    public void start() {
        T t = this.mPropertyAnimator;
        if (t != null && !t.isRunning()) {
            this.mPropertyAnimator.start();
        }
    }

    public void end() {
        T t = this.mPropertyAnimator;
        if (t != null && t.isStarted()) {
            this.mPropertyAnimator.end();
        }
    }
}
