/*
 * Builds the text column of a native ad template: a one-line bold title above a description, both
 * styled from the same attribute set. The constructor creates the title, adds it, then adds a
 * description wrapped in its own horizontal layout, so the title always comes first. The static
 * style helpers can also be used on their own, and titleLength records how many title characters
 * count, capped at a fixed maximum.
 */
package com.apptracker.android.nativead.template;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apptracker.android.nativead.ATNativeAd;

public class ATTextContentLayout extends LinearLayout {

    /**
     * Upper bound for titleLength, which also stands in for the length when the ad has no title.
     */
    public static final int MAX_TITLE_LENGTH = 21;
    /**
     * Character count of the title, capped at MAX_TITLE_LENGTH; the layout itself never reads it.
     */
    public int titleLength;

    public ATTitleTextView titleView;


    public ATTextContentLayout(Context context, ATNativeAd nativeAd, ATNativeAdViewAttributes attributes) {

        super(context);

        setOrientation(LinearLayout.VERTICAL);
        setVerticalGravity(Gravity.CENTER_VERTICAL);

        titleView = new ATTitleTextView(getContext(), 1);
        // Lets the title shrink to at most 2 units below its configured size, reached in 0.5 steps
        // by the title view's layout pass.
        titleView.setMinTextSize(attributes.getTitleTextSize() - 2);
        titleView.setText(nativeAd.getTitle());
        // Styling goes through the title view's setTextSize override, which records the base size
        // that its onLayout restores before it tries to shrink the text.
        applyTitleStyle(titleView, attributes);
        titleView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleView.setGravity(Gravity.TOP);
        addView(titleView);
        // For example, "Hello" gives 5, a 30-character title gives 21, and a null title gives 21.
        titleLength = nativeAd.getTitle() != null ?
                Math.min(nativeAd.getTitle().length(), MAX_TITLE_LENGTH) :
                MAX_TITLE_LENGTH;
        addView(createDescriptionLayout(context, nativeAd, attributes));
    }

    /**
     * The description view sits inside a plain LinearLayout that uses default settings, so it is
     * laid out separately from the title.
     */
    public static LinearLayout createDescriptionLayout(Context context, ATNativeAd nativeAd, ATNativeAdViewAttributes attributes) {
        LinearLayout wrapperLayout = new LinearLayout(context);
        TextView textView = new ATDescriptionTextView(context);
        textView.setText(nativeAd.getDescription());
        applyDescriptionStyle(textView, attributes);
        wrapperLayout.addView(textView);
        return wrapperLayout;
    }

    public static void applyTitleStyle(TextView textView, ATNativeAdViewAttributes attributes) {
        textView.setTextColor(attributes.getTitleTextColor());
        textView.setTextSize(attributes.getTitleTextSize());
        textView.setTypeface(attributes.getTypeface(), Typeface.BOLD);
    }

    public static void applyDescriptionStyle(TextView textView, ATNativeAdViewAttributes attributes) {
        textView.setTextColor(attributes.getDescriptionTextColor());
        textView.setTextSize(attributes.getDescriptionTextSize());
        textView.setTypeface(attributes.getTypeface());
    }


}
