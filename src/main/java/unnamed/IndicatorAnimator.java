/*
 * Builds one indicator animation, chosen by the config's animation type, and either starts it or
 * holds it at a given progress. setProgress sets interactive mode and reset clears it and sets
 * progress to 0. Both then rebuild the animation from the current config through applyAnimation,
 * which takes one builder per type from AnimationHost2. In interactive mode the builder's fraction
 * is set from progress instead of starting it. The update listener is handed to AnimationHost2,
 * and for NONE it is called directly with null. The latest builder is kept so stop can end it.
 */
package unnamed;

import android.support.annotation.NonNull;

public class IndicatorAnimator {
    public IndicatorConfig config;
    public AnimationHost2 animationManager;
    public AnimationHost2.UpdateListener updateListener;
    /**
     * Holds the builder from the most recent non-NONE build, or null before the first. stop ends
     * only this one.
     */
    public AnimatorBuilder animator;
    /**
     * Fraction applied to the builder while interactive is true; reset sets it back to 0.
     */
    public float progress;
    public boolean interactive;

    public IndicatorAnimator(@NonNull IndicatorConfig config, @NonNull AnimationHost2.UpdateListener updateListener) {
        animationManager = new AnimationHost2(updateListener);
        this.updateListener = updateListener;
        this.config = config;
    }

    /**
     * Each call builds a new builder from the current config. The previous builder is replaced in
     * the field but not ended.
     */
    public void setProgress(float progress) {
        interactive = true;
        this.progress = progress;

        applyAnimation();
    }

    /**
     * With interactive false, the rebuilt animation is started and runs for the configured
     * duration instead of being held at a fraction.
     */
    public void reset() {
        interactive = false;
        progress = 0;

        applyAnimation();
    }

    /**
     * Has no effect until an animation has been built.
     */
    public void stop() {
        if (animator != null) {
            animator.end();
        }
    }

    private void applyAnimation() {
        AnimationType type = config.getAnimationType();
        // NONE does not touch animator, so after switching to NONE, stop still ends the last
        // builder created for another type.
        switch (type) {
            case NONE:
                updateListener.onValueUpdated(null);
                break;

            case COLOR:
                createColorAnimation();
                break;

            case SCALE:
                createScaleAnimation();
                break;

            case WORM:
                createWormAnimation();
                break;

            case FILL:
                createFillAnimation();
                break;

            case SLIDE:
                createSlideAnimation();
                break;

            case THIN_WORM:
                createThinWormAnimation();
                break;

            case DROP:
                createDropAnimation();
                break;

            case SWAP:
                createSwapAnimation();
                break;

            case SCALE_DOWN:
                createScaleDownAnimation();
                break;
        }
    }

    private void createColorAnimation() {
        // The two color endpoints are read from getRadius and getSelectedRadius, and with()
        // receives the selected value first, then the unselected one.
        int unselectedColor = config.getRadius();
        int selectedColor = config.getSelectedRadius();
        long duration = config.getAnimationDuration();

        AnimatorBuilder animation = animationManager.color().with(selectedColor, unselectedColor).setDuration(duration);
        // Every create method ends the same way: in interactive mode the fraction comes from
        // progress, otherwise the animation starts and runs by itself.
        if (interactive) {
            animation.setFraction(progress);
        } else {
            animation.start();
        }

        animator = animation;
    }

    private void createScaleAnimation() {
        int unselectedRadius = config.getRadius();
        int selectedRadius = config.getSelectedRadius();
        // The third argument, named position, holds getCount.
        int position = config.getCount();
        float reduceAlpha = config.getScaleFactor();
        long duration = config.getAnimationDuration();

        AnimatorBuilder animation = animationManager.scale().with(selectedRadius, unselectedRadius, position, reduceAlpha).setDuration(duration);
        if (interactive) {
            animation.setFraction(progress);
        } else {
            animation.start();
        }

        animator = animation;
    }

    private void createWormAnimation() {
        // In RTL the move runs from the first position to the target position; otherwise it runs
        // from the last position to the first. For example, in LTR with first 1 and last 3, it
        // starts at the coordinate of 3 and ends at that of 1.
        int fromPosition = config.isRtl() ? config.getFirstPosition() : config.getLastPosition();
        int toPosition = config.isRtl() ? config.getTargetPosition() : config.getFirstPosition();
        int fromCoordinate = IndicatorUtils.computeCoordinate(config, fromPosition);
        int toCoordinate = IndicatorUtils.computeCoordinate(config, toPosition);
        // Compares positions, not coordinates. In the LTR example, to 1 is less than from 3, so
        // this is false.
        boolean isRightSide = toPosition > fromPosition;
        // The radius passed to the builder comes from getCount.
        int radius = config.getCount();
        long duration = config.getAnimationDuration();

        AnimatorBuilder animation = animationManager.worm().with(fromCoordinate, toCoordinate, radius, isRightSide).setDuration(duration);
        if (interactive) {
            animation.setFraction(progress);
        } else {
            animation.start();
        }

        animator = animation;
    }

    private void createSlideAnimation() {
        int fromPosition = config.isRtl() ? config.getFirstPosition() : config.getLastPosition();
        int toPosition = config.isRtl() ? config.getTargetPosition() : config.getFirstPosition();
        int fromCoordinate = IndicatorUtils.computeCoordinate(config, fromPosition);
        int toCoordinate = IndicatorUtils.computeCoordinate(config, toPosition);
        long duration = config.getAnimationDuration();

        AnimatorBuilder animation = animationManager.slide().with(fromCoordinate, toCoordinate).setDuration(duration);
        if (interactive) {
            animation.setFraction(progress);
        } else {
            animation.start();
        }

        animator = animation;
    }

    private void createFillAnimation() {
        int unselectedRadius = config.getRadius();
        int selectedRadius = config.getSelectedRadius();
        int position = config.getCount();
        // Unlike scale, the fourth argument is the stroke width, not a scale factor.
        int strokeWith = config.getStrokeWidth();
        long duration = config.getAnimationDuration();

        AnimatorBuilder animation = animationManager.fill().with(selectedRadius, unselectedRadius, position, strokeWith).setDuration(duration);
        if (interactive) {
            animation.setFraction(progress);
        } else {
            animation.start();
        }

        animator = animation;
    }

    private void createThinWormAnimation() {
        // Same position and coordinate rules as the worm animation, fed to the thin-worm builder.
        int fromPosition = config.isRtl() ? config.getFirstPosition() : config.getLastPosition();
        int toPosition = config.isRtl() ? config.getTargetPosition() : config.getFirstPosition();
        int fromCoordinate = IndicatorUtils.computeCoordinate(config, fromPosition);
        int toCoordinate = IndicatorUtils.computeCoordinate(config, toPosition);
        boolean isRightSide = toPosition > fromPosition;
        int radius = config.getCount();
        long duration = config.getAnimationDuration();

        AnimatorBuilder animation = animationManager.thinWorm().with(fromCoordinate, toCoordinate, radius, isRightSide).setDuration(duration);
        if (interactive) {
            animation.setFraction(progress);
        } else {
            animation.start();
        }

        animator = animation;
    }

    private void createDropAnimation() {
        int fromPosition = config.isRtl() ? config.getFirstPosition() : config.getLastPosition();
        int toPosition = config.isRtl() ? config.getTargetPosition() : config.getFirstPosition();
        int fromCoordinate = IndicatorUtils.computeCoordinate(config, fromPosition);
        int toCoordinate = IndicatorUtils.computeCoordinate(config, toPosition);
        int padding = config.getPaddingX();
        int paddingY = config.getPaddingY();
        // Horizontal uses paddingX; any other orientation uses paddingY.
        if (config.getOrientation() != Orientation.HORIZONTAL) {
            padding = paddingY;
        }

        int radius = config.getCount();
        long duration = config.getAnimationDuration();

        // Duration is set before with() here. The two middle values are derived: with radius
        // (getCount) 6 and padding 4 they are 6*3+4 = 22 and 6+4 = 10, followed by 6 itself.
        AnimatorBuilder animation = animationManager.drop().setDuration(duration).with(fromCoordinate, toCoordinate, radius * 3 + padding, radius + padding, radius);
        if (interactive) {
            animation.setFraction(progress);
        } else {
            animation.start();
        }

        animator = animation;
    }

    private void createSwapAnimation() {
        int fromPosition = config.isRtl() ? config.getFirstPosition() : config.getLastPosition();
        int toPosition = config.isRtl() ? config.getTargetPosition() : config.getFirstPosition();
        int fromCoordinate = IndicatorUtils.computeCoordinate(config, fromPosition);
        int toCoordinate = IndicatorUtils.computeCoordinate(config, toPosition);
        long duration = config.getAnimationDuration();

        // Takes only the two coordinates, like slide.
        AnimatorBuilder animation = animationManager.swap().with(fromCoordinate, toCoordinate).setDuration(duration);
        if (interactive) {
            animation.setFraction(progress);
        } else {
            animation.start();
        }

        animator = animation;
    }

    private void createScaleDownAnimation() {
        int unselectedRadius = config.getRadius();
        int selectedRadius = config.getSelectedRadius();
        int position = config.getCount();
        float reduceAlpha = config.getScaleFactor();
        long duration = config.getAnimationDuration();

        // Same inputs as the scale animation, given to the scale-down builder.
        AnimatorBuilder animation = animationManager.scaleDown().with(selectedRadius, unselectedRadius, position, reduceAlpha).setDuration(duration);
        if (interactive) {
            animation.setFraction(progress);
        } else {
            animation.start();
        }

        animator = animation;
    }
}
