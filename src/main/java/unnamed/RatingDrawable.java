/*
 * Builds a three-layer star drawable for a rating bar with the background, secondaryProgress and
 * progress ids. As an indicator, the background is a filled star tinted from
 * colorControlHighlight; otherwise it is a border star tinted from colorControlNormal. The
 * secondary layer is a clipped filled star with tint 0 for an indicator, or a clipped border star
 * tinted from colorControlActivated. The progress layer is always a clipped filled star tinted
 * from colorControlActivated. setStarCount and getAspectRatio reach the TintedDrawable under each
 * layer through findTintedLayer.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.content.res.AppCompatResources;

public class RatingDrawable extends LayerDrawable {
    /**
     * Layer order is fixed: index 0 is the background star, 1 the secondary progress and 2 the
     * progress star. The setId calls below depend on this order.
     */
    public RatingDrawable(Context context, boolean isIndicator) {
        super(new Drawable[]{
            createTintedDrawableFromAttr((isIndicator ? me.zhanghai.android.materialratingbar.R.drawable.mrb_star_icon_black_36dp : me.zhanghai.android.materialratingbar.R.drawable.mrb_star_border_icon_black_36dp), (isIndicator ? me.zhanghai.android.materialratingbar.R.attr.colorControlHighlight : me.zhanghai.android.materialratingbar.R.attr.colorControlNormal), context),
            isIndicator ? createClippedDrawable(me.zhanghai.android.materialratingbar.R.drawable.mrb_star_icon_black_36dp, 0, context) : createClippedTintedDrawable(me.zhanghai.android.materialratingbar.R.drawable.mrb_star_border_icon_black_36dp, me.zhanghai.android.materialratingbar.R.attr.colorControlActivated, context),
            createClippedTintedDrawable(me.zhanghai.android.materialratingbar.R.drawable.mrb_star_icon_black_36dp, me.zhanghai.android.materialratingbar.R.attr.colorControlActivated, context)});
        // These ids are how findTintedLayer, and any host that looks up background or progress
        // layers, locate the layers.
        setId(0, android.R.id.background);
        setId(1, android.R.id.secondaryProgress);
        setId(2, android.R.id.progress);
    }

    /**
     * mutate() comes before setTint so that, under the Drawable mutate contract, the tint does not
     * reach other drawables loaded from the same resource.
     */
    public static Drawable createTintedDrawable(int resId, int tintColor, Context context) {
        TintedDrawable drawable = new TintedDrawable(AppCompatResources.getDrawable(context, resId));
        drawable.mutate();
        drawable.setTint(tintColor);
        return drawable;
    }

    /**
     * Resolves the theme attribute to a color through ThemeColorResolver, then tints as
     * createTintedDrawable does.
     */
    public static Drawable createTintedDrawableFromAttr(int resId, int attrResId, Context context) {
        return createTintedDrawable(resId, ThemeColorResolver.resolveColor(attrResId, context), context);
    }

    @SuppressLint({"RtlHardcoded"})
    public static Drawable createClippedDrawable(int resId, int tintColor, Context context) {
        return new ClippedDrawable(createTintedDrawable(resId, tintColor, context), 3, 1);
    }

    @SuppressLint({"RtlHardcoded"})
    public static Drawable createClippedTintedDrawable(int resId, int attrResId, Context context) {
        return new ClippedDrawable(createTintedDrawableFromAttr(resId, attrResId, context), 3, 1);
    }

    @SuppressLint({"RtlHardcoded"})
    public static Drawable createEmptyClippedDrawable() {
        return new ClippedDrawable(new TintedDrawable(new ColorDrawable(Color.TRANSPARENT)), 3, 1);
    }

    /**
     * Intrinsic width over height of the star under the progress layer: an icon reported as 72 by
     * 36 gives 2.0.
     */
    public float getAspectRatio() {
        Drawable drawable = findTintedLayer(android.R.id.progress).getWrapped();
        return ((float) drawable.getIntrinsicWidth()) / ((float) drawable.getIntrinsicHeight());
    }

    /**
     * All three layers get the same count so the background, secondary and progress stars stay
     * aligned.
     */
    public void setStarCount(int starCount) {
        findTintedLayer(android.R.id.background).setStarCount(starCount);
        findTintedLayer(android.R.id.secondaryProgress).setStarCount(starCount);
        findTintedLayer(android.R.id.progress).setStarCount(starCount);
    }

    // The progress layers are wrapped in a clip drawable, the background layer is not.
    @SuppressLint({"NewApi"})
    private TintedDrawable findTintedLayer(int id) {
        Drawable drawable = findDrawableByLayerId(id);
        switch (id) {
            case android.R.id.background:
                return (TintedDrawable) drawable;
            case android.R.id.progress:
            case android.R.id.secondaryProgress:
                return (TintedDrawable) ((ClippedDrawable) drawable).getDrawable();
            // Any id other than the three layer ids throws.
            default:
                throw new RuntimeException();
        }
    }
}
