/*
 * Builds a fixed native ad row in code: an outer vertical layout holds a margined root, whose
 * single weighted row places the icon beside a wrapper that splits space between the text block
 * and the call-to-action button. Colors and typeface come from the passed attributes, text comes
 * from the ad, and the icon arrives later from the ad's image download, which shows or hides it
 * when it completes.
 */
package com.apptracker.android.nativead.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apptracker.android.nativead.ATNativeAd;
import com.apptracker.android.nativead.ATNativeAdImageType;
import com.apptracker.android.nativead.ATNativeAdOptions;
import com.apptracker.android.util.ATUtils;
import com.apptracker.android.util.AppLog;

/**
 * A default ad layout: a row with the icon image, the title and description,
 * and a button whose text is the one defined in {@link
 * ATNativeAd#getCallToAction() ad.callToAction}.
 */
public class ATCommonAdView extends LinearLayout {
    /**
     * Base spacing in dp; every use multiplies it by the display density, so on a density of 2 it
     * becomes 16 px.
     */
    public static final float padding = 8.0f;

    public LinearLayout iconRow;
    public ImageView iconView;

    public ATTextContentLayout textLayout;

    public TextView callToActionView;

    /**
     * Returns the side length of the icon in density-independent pixels.
     * @return icon size
     */
    public static int getIconSize() {
        // Subtracting the padding twice leaves room for a margin above and below the icon; the
        // constructor treats the result as dp and scales it by density, so a height of 100 would
        // give an 84 dp icon.
        float sizeInPx = ATNativeAdView.Type.HEIGHT_100.getHeight() - padding * 2;
        return (int) sizeInPx;
    }

    public ATCommonAdView(Context context, ATNativeAd ad, ATNativeAdViewAttributes attributes) {
        super(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        setVerticalGravity(Gravity.CENTER_VERTICAL);

        setOrientation(VERTICAL);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(VERTICAL);
        root.setGravity(Gravity.CENTER_VERTICAL);

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // These margins inset all content from the ad's edges by one padding unit on each side.
        lp.setMargins(Math.round(metrics.density * padding),
                Math.round(metrics.density * padding),
                Math.round(metrics.density * padding),
                Math.round(metrics.density * padding));
        root.setLayoutParams(lp);
        addView(root);

        iconRow = new LinearLayout(getContext());
        // Zero height with weight 3 makes the row take its share of the root's free height, and as
        // the root's only child it gets all of it.
        lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                0);
        iconRow.setOrientation(HORIZONTAL);
        iconRow.setGravity(Gravity.CENTER_VERTICAL);
        lp.weight = 3;
        iconRow.setLayoutParams(lp);
        root.addView(iconRow);

        iconView = new ImageView(getContext());
        int iconSize = getIconSize();
        lp = new LayoutParams(
                Math.round(iconSize * metrics.density),
                Math.round(iconSize * metrics.density));
        lp.setMargins(0, 0, Math.round(metrics.density * padding), 0);
        iconView.setLayoutParams(lp);

        // The listener can report after construction has finished, so the icon's visibility is
        // only settled when the download calls back.
        ad.downloadImage(ATNativeAdImageType.ATNativeAdImageTypeIcon, new ATNativeAd.DownloadTaskListener() {
            @Override
            public void onDownloadCompleted(final Bitmap bitmap) {
                if (bitmap != null) {
                    AppLog.d("",
                            ATNativeAdOptions.decodeString(""));
                    // View.post queues the update on the view's UI thread, so the change applies
                    // no matter which thread delivers the bitmap.
                    iconView.post(new Runnable() {
                        @Override
                        public void run() {
                            iconView.setVisibility(View.VISIBLE);
                            iconView.setImageBitmap(bitmap);
                        }
                    });
                } else {
                    AppLog.d("", ATUtils.decodeString(""));

                    iconView.post(new Runnable() {
                        @Override
                        public void run() {
                            // With no bitmap the icon is removed from layout, letting the wrapper
                            // use the freed width.
                            iconView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        iconRow.addView(iconView);

        LinearLayout wrapper = new LinearLayout(getContext());
        lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        wrapper.setLayoutParams(lp);
        wrapper.setOrientation(HORIZONTAL);
        wrapper.setGravity(Gravity.CENTER_VERTICAL);
        iconRow.addView(wrapper);

        textLayout = new ATTextContentLayout(getContext(), ad, attributes);
        lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, Math.round(metrics.density * padding), 0);
        // With weights of 2/4 here and 1/4 on the button, leftover width in the wrapper splits 2:1
        // between the text and the button.
        lp.weight = 2f / 4;
        textLayout.setLayoutParams(lp);
        wrapper.addView(textLayout);

        callToActionView = new TextView(getContext());
        // Inner button padding is three quarters of the base spacing, which is 6 dp.
        callToActionView.setPadding(Math.round(metrics.density * padding * 0.75f),
                Math.round(metrics.density * padding * 0.75f),
                Math.round(metrics.density * padding * 0.75f),
                Math.round(metrics.density * padding * 0.75f));
        callToActionView.setText(ad.getCallToAction());
        callToActionView.setTextColor(attributes.getButtonTextColor());
        callToActionView.setTextSize(14);

        callToActionView.setTypeface(attributes.getTypeface(), Typeface.BOLD);

        // Long call-to-action text wraps to two lines at most, then ends in an ellipsis.
        callToActionView.setMaxLines(2);
        callToActionView.setEllipsize(TextUtils.TruncateAt.END);
        callToActionView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        GradientDrawable callToActionBackground = new GradientDrawable();
        callToActionBackground.setColor(attributes.getButtonColor());
        callToActionBackground.setCornerRadius(metrics.density * 5);
        // The stroke width is a raw pixel value and is not scaled by density, unlike the 5 dp
        // corner radius.
        callToActionBackground.setStroke(1, attributes.getButtonBorderColor());
        callToActionView.setBackgroundDrawable(callToActionBackground);

        lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 1f / 4;
        callToActionView.setLayoutParams(lp);
        wrapper.addView(callToActionView);
    }

    /**
     * Returns the view that displays the call to action of the ad.
     * @return View that displays the call to action of the ad,
     *         which can be interacted with.
     */
    public TextView getCallToActionView() {
        return callToActionView;
    }

    public ImageView getIconView() {
        return iconView;
    }
}
