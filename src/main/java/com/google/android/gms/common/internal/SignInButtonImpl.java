/*
 * Turns a platform Button into a sign-in button whose look comes from a size code and a
 * color-scheme code. configure applies bold 14sp text and a 48 dp minimum square, picks background
 * and text-color resources through pickColorSchemeValue, tints the background and sets the label
 * by size. configureWith passes it the codes held in a SignInButtonConfig. Unknown codes end in an
 * IllegalStateException, sometimes after part of the styling has already been applied.
 */
package com.google.android.gms.common.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.widget.Button;

import com.google.android.gms.base.R;

import unnamed.ContextUtils;
import unnamed.Preconditions;

public final class SignInButtonImpl extends Button {
    public SignInButtonImpl(Context context) {
        this(context, null);
    }

    public SignInButtonImpl(Context context, AttributeSet attrs) {
        super(context, attrs, 16842824);
    }

    /**
     * Maps scheme 0, 1 and 2 to the first, second and third candidate value; any other scheme
     * throws IllegalStateException.
     */
    public static int pickColorSchemeValue(int colorScheme, int lightColor, int darkColor, int neutralColor) {
        switch (colorScheme) {
            case 0:
                return lightColor;
            case 1:
                return darkColor;
            case 2:
                return neutralColor;
            default:
                StringBuilder sb = new StringBuilder(33);
                sb.append("Unknown color scheme: ");
                sb.append(colorScheme);
                throw new IllegalStateException(sb.toString());
        }
    }

    public final void configure(Resources resources, int buttonSize, int colorScheme) {
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(14.0f);
        // Converts 48 dp to pixels, rounded to the nearest pixel: at density 2.0 this gives 96.5,
        // which truncates to 96, and at 1.5 it gives 72.5, which truncates to 72.
        int i = (int) ((resources.getDisplayMetrics().density * 48.0f) + 0.5f);
        setMinHeight(i);
        setMinWidth(i);
        // Scheme 0 selects the dark-named resources and schemes 1 and 2 select the light-named
        // ones; an unknown scheme throws here, after the typeface and sizes are already set.
        i = pickColorSchemeValue(colorScheme, R.drawable.common_google_signin_btn_icon_dark, R.drawable.common_google_signin_btn_icon_light, R.drawable.common_google_signin_btn_icon_light);
        int textDrawable = pickColorSchemeValue(colorScheme, R.drawable.common_google_signin_btn_text_dark, R.drawable.common_google_signin_btn_text_light, R.drawable.common_google_signin_btn_text_light);
        // Sizes 0 and 1 switch to the text background and size 2 keeps the icon background; this
        // check runs before any background is applied.
        switch (buttonSize) {
            case 0:
            case 1:
                i = textDrawable;
                break;
            case 2:
                break;
            default:
                StringBuilder stringBuilder = new StringBuilder(32);
                stringBuilder.append("Unknown button size: ");
                stringBuilder.append(buttonSize);
                throw new IllegalStateException(stringBuilder.toString());
        }
        // Wrapping through DrawableCompat lets the tint list and the SRC_ATOP mode take effect on
        // older platform versions as well.
        Drawable wrap = DrawableCompat.wrap(resources.getDrawable(i));
        DrawableCompat.setTintList(wrap, resources.getColorStateList(R.color.common_google_signin_btn_tint));
        DrawableCompat.setTintMode(wrap, PorterDuff.Mode.SRC_ATOP);
        setBackgroundDrawable(wrap);
        i = pickColorSchemeValue(colorScheme, R.color.common_google_signin_btn_text_dark, R.color.common_google_signin_btn_text_light, R.color.common_google_signin_btn_text_light);
        ColorStateList colorStateList = resources.getColorStateList(i);
        Preconditions.checkNotNull(colorStateList);
        setTextColor(colorStateList);
        // Size 0 uses the short label, size 1 the long label, and size 2 clears the text for an
        // icon-only button.
        switch (buttonSize) {
            case 0:
                setText(resources.getString(R.string.common_signin_button_text));
                break;
            case 1:
                setText(resources.getString(R.string.common_signin_button_text_long));
                break;
            case 2:
                setText(null);
                break;
            default:
                StringBuilder stringBuilder2 = new StringBuilder(32);
                stringBuilder2.append("Unknown button size: ");
                stringBuilder2.append(buttonSize);
                throw new IllegalStateException(stringBuilder2.toString());
        }
        // Clearing the transformation method removes any text transformation the button style
        // applies, so the label appears exactly as the string resource gives it.
        setTransformationMethod(null);
        if (ContextUtils.isRtl(getContext())) {
            setGravity(19);
        }
    }

    public final void configureWith(Resources resources, SignInButtonConfig buttonConfig) {
        configure(resources, buttonConfig.getButtonSize(), buttonConfig.getColorScheme());
    }
}
