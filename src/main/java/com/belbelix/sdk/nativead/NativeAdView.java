package com.belbelix.sdk.nativead;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleableRes;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Printer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbelix.sdk.internal.listeners.OpenUrlClickListener;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.Dumpable;
import com.belbelix.sdk.nativeassets.model.NativeAdData;

import java.util.ArrayList;
import java.util.List;

/**
 * View to show a Native Ad.
 * <p/>
 * The render is identified by each of the views set
 * (icon view, cover view etc...)
 * {@link NativeAdView#setTitleView(TextView)}
 * {@link NativeAdView#setTextView(TextView)}
 * {@link NativeAdView#setCallToActionView(TextView)}
 * {@link NativeAdView#setStarRatingView(RatingBar)}
 * {@link NativeAdView#setIconView(ImageView)}
 * {@link NativeAdView#setCoverImageView(ImageView)}
 */
public class NativeAdView extends FrameLayout implements Dumpable {

    @Nullable
    public ImageView iconView;
    @Nullable
    public ImageView coverImageView;
    @Nullable
    public TextView titleView;
    @Nullable
    public TextView textView;
    @Nullable
    public TextView callToActionView;
    @Nullable
    public RatingBar starRatingView;
    @Nullable
    public ViewGroup mediaContainerView;
    @Nullable
    public ViewGroup adChoiceContainerView;
    @Nullable
    public ImageView adChoiceIconView;
    @Nullable
    public TextView adAttributionView;

    @Nullable
    public NativeAdView.Attributes attributes;

    @Nullable
    public String adId;
    public boolean mediaClickable;

    /**
     * Constructor
     */
    public NativeAdView(@NonNull final Context context) {
        // There is no AttributeSet here, so attributes stays null until setAttributes is called.
        super(context);
    }

    /**
     * Constructor
     */
    public NativeAdView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        // Only the NativeAdView styleable values in attrs are read into the view's attributes.
        this.attributes = new Attributes(context, attrs);
    }

    /**
     * Constructor
     */
    public NativeAdView(@NonNull final Context context,
                        @Nullable final AttributeSet attrs,
                        final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attributes = new Attributes(context, attrs);
    }

    /**
     * Renders the {@link NativeAdData.AdData.Image} to the view
     *
     * @param imageView the view to render
     * @param image     image of {@link NativeAdData.AdData}
     */
    public static void renderImageView(@Nullable final ImageView imageView,
                                       @Nullable final NativeAdData.AdData.Image image) {
        if (imageView != null) {
            if (image != null) {
                imageView.setVisibility(VISIBLE);
                // Max bounds are set only when the image carries a pixel size.
                if (image.sizePixels != null) {
                    imageView.setMaxWidth(image.sizePixels.width);
                    imageView.setMaxHeight(image.sizePixels.height);
                }
                imageView.setImageDrawable(image.drawable);
            } else {
                // A null image clears the drawable and hides the view.
                imageView.setImageDrawable(null);
                imageView.setVisibility(GONE);
            }
        }
    }

    /**
     * Renders the text to the view
     *
     * @param textView the view to render
     * @param text     the text to be rendered to the view
     */
    public static void renderTextView(@Nullable final TextView textView,
                                      @Nullable final CharSequence text) {
        if (textView != null) {
            textView.setText(text);
            // Null or empty text hides the view. The text is still set, so the view never keeps
            // the text of an earlier ad.
            textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        }
    }

    /**
     * Renders the {@link NativeAdData.AdData.Rating} to the view
     *
     * @param ratingBar the view to render
     * @param rating    Object containing rating information
     */
    public static void renderRatingBarView(final RatingBar ratingBar,
                                           @Nullable final NativeAdData.AdData.Rating rating) {
        if (ratingBar != null) {
            // A step of 0.1 lets fractional ratings such as 3.7 show as partly filled. The
            // indicator mode blocks user input.
            ratingBar.setStepSize(0.1f);
            ratingBar.setIsIndicator(true);
            if (rating != null) {
                // The cast truncates toward zero, so a scale of 4.9 gives 4 stars.
                ratingBar.setNumStars((int) rating.scale);
                ratingBar.setRating((float) rating.value);
                ratingBar.setVisibility(VISIBLE);
            } else {
                // When hidden, the star count and rating keep their earlier values.
                ratingBar.setVisibility(GONE);
            }
        }
    }

    /**
     * Returns the {@link Attributes} that has this {@link NativeAdView}
     *
     * @return Attributes
     */
    @Nullable
    public Attributes getAttributes() {
        return attributes;
    }

    /**
     * Sets {@link Attributes} to the {@link NativeAdView}.
     * If there are already {@link Attributes} provided, this setter updates only the not null
     * attributes, retaining any previous non null setting.
     */
    public void setAttributes(@Nullable final Attributes attributes) {
        // A null argument is ignored. The first object passed in is stored by reference, so later
        // changes made through its setters show on the next render. After that, each call merges
        // the non-null fields into the stored object.
        if (attributes != null) {
            if (this.attributes == null) {
                this.attributes = attributes;
            } else {
                this.attributes.setAttributes(attributes);
            }
        }
    }

    /**
     * Returns the Icon view of the {@link NativeAdView}
     *
     * @return ImageView
     */
    @Nullable
    public ImageView getIconView() {
        return iconView;
    }

    /**
     * Sets the Icon view of the {@link NativeAdView}
     */
    public void setIconView(@Nullable final ImageView iconView) {
        this.iconView = iconView;
    }

    /**
     * Sets the Icon view of the {@link NativeAdView}
     */
    public void setIconView(@IdRes final int iconId) {
        // findViewById searches only this view's subtree and gives null when the id is not found.
        // A view of another type under that id makes the cast throw ClassCastException.
        iconView = findViewById(iconId);
    }

    /**
     * Returns the Cover Image view the {@link NativeAdView}
     *
     * @return ImageView
     */
    @Nullable
    public ImageView getCoverImageView() {
        return coverImageView;
    }

    /**
     * Sets the Cover Image view the {@link NativeAdView}
     */
    public void setCoverImageView(@Nullable final ImageView coverImageView) {
        this.coverImageView = coverImageView;
    }

    /**
     * Sets the Cover Image view the {@link NativeAdView}
     */
    public void setCoverImageView(@IdRes final int imageId) {
        this.coverImageView = findViewById(imageId);
    }

    /**
     * Returns the Media Container View of the {@link NativeAdView}
     *
     * @return ViewGroup
     */
    @Nullable
    public ViewGroup getMediaContainerView() {
        return mediaContainerView;
    }

    /**
     * Sets the Media Container View of the {@link NativeAdView}
     */
    public void setMediaContainerView(@Nullable final ViewGroup mediaContainerView) {
        this.mediaContainerView = mediaContainerView;
    }

    /**
     * Sets the Media Container View of the {@link NativeAdView}
     */
    public void setMediaContainerView(@IdRes final int mediaContainerId) {
        this.mediaContainerView = findViewById(mediaContainerId);
    }

    /**
     * Returns the Title view of the {@link NativeAdView}
     *
     * @return TextView
     */
    @Nullable
    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Sets the Title view of the {@link NativeAdView}
     */
    public void setTitleView(@Nullable final TextView titleView) {
        this.titleView = titleView;
    }

    /**
     * Sets the Title view of the {@link NativeAdView}
     */
    public void setTitleView(@IdRes final int titleId) {
        this.titleView = findViewById(titleId);
    }

    /**
     * Returns the Body Text view of the {@link NativeAdView}
     *
     * @return TextView
     */
    @Nullable
    public TextView getTextView() {
        return textView;
    }

    /**
     * Sets the Body Text view of the {@link NativeAdView}
     */
    public void setTextView(@Nullable final TextView textView) {
        this.textView = textView;
    }

    /**
     * Sets the Body Text view of the {@link NativeAdView}
     */
    public void setTextView(@IdRes final int textId) {
        this.textView = findViewById(textId);
    }

    /**
     * Returns the StarRating view of the {@link NativeAdView}
     *
     * @return RatingBar
     */
    @Nullable
    public RatingBar getStarRatingView() {
        return starRatingView;
    }

    /**
     * Sets the StarRatingView view of the {@link NativeAdView}
     */
    public void setStarRatingView(@Nullable final RatingBar ratingBar) {
        this.starRatingView = ratingBar;
    }

    /**
     * Sets the StarRatingView view of the {@link NativeAdView}
     */
    public void setStarRatingView(@IdRes final int ratingBarId) {
        this.starRatingView = findViewById(ratingBarId);
    }

    /**
     * Returns the CallToAction view of the {@link NativeAdView}
     *
     * @return TextView
     */
    @Nullable
    public TextView getCallToActionView() {
        return callToActionView;
    }

    /**
     * Sets the CallToAction view of the {@link NativeAdView}
     */
    public void setCallToActionView(@Nullable final TextView buttonView) {
        this.callToActionView = buttonView;
    }

    /**
     * Sets the CallToAction view of the {@link NativeAdView}
     */
    public void setCallToActionView(@IdRes final int buttonId) {
        this.callToActionView = findViewById(buttonId);
    }

    /**
     * Returns the Ad Choice view of the {@link NativeAdView}
     *
     * @return ViewGroup
     */
    @Nullable
    public ViewGroup getAdChoiceContainerView() {
        return adChoiceContainerView;
    }

    /**
     * Sets the Ad Choice view of the {@link NativeAdView}
     */
    public void setAdChoiceContainerView(@IdRes final int adChoiceContainerId) {
        this.adChoiceContainerView = findViewById(adChoiceContainerId);
    }

    /**
     * Sets the Ad Choice view of the {@link NativeAdView}
     */
    public void setAdChoiceContainerView(@Nullable final ViewGroup adChoiceContainerView) {
        this.adChoiceContainerView = adChoiceContainerView;
    }

    /**
     * Returns the Ad Choice ImageView of the {@link NativeAdView}
     *
     * @return ImageView
     */
    @Nullable
    public ImageView getAdChoiceIconView() {
        return adChoiceIconView;
    }

    /**
     * Sets the Ad Choice ImageView of the {@link NativeAdView}
     */
    public void setAdChoiceIconView(@Nullable final ImageView iconView) {
        this.adChoiceIconView = iconView;
    }

    /**
     * Sets the Ad Choice ImageView of the {@link NativeAdView}
     */
    public void setAdChoiceIconView(@IdRes final int adChoiceIconId) {
        this.adChoiceIconView = findViewById(adChoiceIconId);
    }

    /**
     * Returns the Ad Attribution view of the {@link NativeAdView}
     *
     * @return TextView
     */
    @Nullable
    public TextView getAdAttributionView() {
        return adAttributionView;
    }

    /**
     * Sets the Ad Attribution view of the {@link NativeAdView}
     */
    public void setAdAttributionView(@IdRes final int adAttributionId) {
        this.adAttributionView = findViewById(adAttributionId);
    }

    /**
     * Sets the Ad Attribution view of the {@link NativeAdView}
     */
    public void setAdAttributionView(@Nullable final TextView adAttributionView) {
        this.adAttributionView = adAttributionView;
    }

    /**
     * Renders the {@link NativeAdData.AdData} to the {@link NativeAdView}
     * together with the provided ad choice view and the media view
     * of the {@link MediaParams}.
     */
    public void renderAdData(@NonNull final NativeAdData.AdData adData,
                             @Nullable final View adChoiceView,
                             @Nullable final MediaParams mediaParams) {
        //render all the views except custom the AdChoice and Media views
        renderAdData(adData, mediaParams != null && mediaParams.clickable);

        //show the ad choices view if provided
        if (adChoiceContainerView != null) {
            // The boolean overload has just hidden and emptied this container, and this shows it
            // again. A supplied view takes the place of the icon-based ad choice, so the icon is
            // hidden.
            if (adChoiceView != null) {
                adChoiceContainerView.setVisibility(VISIBLE);
                // Children are cleared before adding, so the container holds at most one child
                // across repeated renders.
                adChoiceContainerView.removeAllViews();
                adChoiceContainerView.addView(adChoiceView);
                if (adChoiceIconView != null) {
                    adChoiceIconView.setVisibility(GONE);
                }
            } else {
                adChoiceContainerView.setVisibility(GONE);
                adChoiceContainerView.removeAllViews();
            }
        }

        //render the media view if provided
        if (mediaContainerView != null) {
            if (mediaParams != null) {
                mediaContainerView.setVisibility(VISIBLE);
                mediaContainerView.removeAllViews();
                mediaContainerView.addView(mediaParams.view);
                //hide the default cover image view since we have media
                if (coverImageView != null) {
                    // Media takes the place of the cover image. The boolean overload showed the
                    // cover just before, so it is hidden again here.
                    coverImageView.setImageDrawable(null);
                    coverImageView.setVisibility(GONE);
                }
            } else {
                mediaContainerView.setVisibility(GONE);
                mediaContainerView.removeAllViews();
                //show the default cover image view because we do not have media
                renderImageView(coverImageView, adData.image);
            }
        } else if (mediaParams != null) {
            // Without a container the media view is not shown at all. This is only logged.
            Logger.error("Media for native ad loaded, but layout has no media container to show it!");
        }
    }

    /**
     * Shortcut for {@link #renderAdData(NativeAdData.AdData, View, MediaParams)}
     */
    public void renderAdData(@NonNull final NativeAdData.AdData data,
                             @Nullable final View adChoiceView,
                             @Nullable final View mediaView) {
        // build() returns null when mediaView is null, so the cover image is shown instead. Media
        // passed this way is never clickable.
        renderAdData(data, adChoiceView,
                new MediaParams.Builder().setMediaView(mediaView).build()
        );
    }

    /**
     * Shortcut for {@link #renderAdData(NativeAdData.AdData, View, MediaParams)}
     */
    public void renderAdData(@NonNull final NativeAdData.AdData adData,
                             @Nullable final View adChoiceView) {
        // The cast picks the MediaParams overload, because a bare null would be ambiguous between
        // the two overloads.
        renderAdData(adData, adChoiceView, (MediaParams) null);
    }

    /**
     * Shortcut for {@link #renderAdData(NativeAdData.AdData, boolean)}
     */
    public void renderAdData(@NonNull final NativeAdData.AdData adData) {
        // Any media container is left out of getClickableViews.
        renderAdData(adData, false);
    }

    /**
     * Renders an {@link NativeAdData.AdData} object to this view
     *
     * @param data the ad data to render
     */
    public void renderAdData(@NonNull final NativeAdData.AdData data,
                             final boolean mediaClickable) {
        // This is stored for getClickableViews, which adds the media container only when the last
        // render set this flag.
        this.mediaClickable = mediaClickable;

        //apply custom attributes if any
        if (attributes != null) {
            // Attributes are applied before any content is written. Their default texts only fill
            // views that are still empty at this point. The ad's own call to action and the
            // library defaults below come after them.
            attributes.apply(this);
        }

        //view elements that appear in every kind of layout
        renderImageView(iconView, data.icon);
        // The cover image is shown from data.image here. The three-argument overload may hide it
        // again when media is supplied.
        renderImageView(coverImageView, data.image);
        if (!TextUtils.isEmpty(data.text)) {
            // Text longer than 100 chars is cut to its first 100 chars plus an ellipsis. For
            // example, 150 chars become 101 chars. Text of 100 chars or fewer is shown as is.
            final String textString = data.text.length() > 100
                    ? data.text.substring(0, 100) + '\u2026'
                    : data.text;
            renderTextView(textView, textString);
        } else {
            renderTextView(textView, data.text);
        }
        renderTextView(titleView, data.title);
        renderRatingBarView(starRatingView, data.starRating);

        //view elements
        if (adChoiceIconView != null) {
            if (data.adChoice != null) {
                // Precondition: a non-null adChoice carries a non-null icon.
                adChoiceIconView.setImageDrawable(data.adChoice.icon.drawable);
                adChoiceIconView.setOnClickListener(
                        new OpenUrlClickListener(data.adChoice.clickUrl));
                adChoiceIconView.setVisibility(VISIBLE);
            } else {
                adChoiceIconView.setImageDrawable(null);
                adChoiceIconView.setOnClickListener(null);
                adChoiceIconView.setVisibility(GONE);
            }
        }
        // Both containers are always emptied and hidden here. The three-argument overload refills
        // them after this call. Calling this overload alone drops any ad choice or media view left
        // from an earlier render.
        if (adChoiceContainerView != null) {
            adChoiceContainerView.setVisibility(GONE);
            adChoiceContainerView.removeAllViews();
        }
        if (mediaContainerView != null) {
            mediaContainerView.setVisibility(GONE);
            mediaContainerView.removeAllViews();
        }
        //setup call to action view and their content
        if (callToActionView != null) {
            if (!TextUtils.isEmpty(data.callToAction)) {
                // The call to action is cut at 25 chars plus an ellipsis. For example, a 30-char
                // label becomes 26 chars.
                final String callToActionText = data.callToAction.length() > 25
                        ? data.callToAction.substring(0, 25) + '\u2026'
                        : data.callToAction;
                callToActionView.setText(callToActionText);
            } else if (TextUtils.isEmpty(callToActionView.getText())) {
                callToActionView.setText(R.string.avo_nativead_default_call_to_action_text);
            }
            //constrain call to action size
            callToActionView.setEllipsize(TextUtils.TruncateAt.END);
            callToActionView.setMaxLines(1);
            callToActionView.setMaxEms(25);
        }

        if (adAttributionView != null) {
            if (TextUtils.isEmpty(adAttributionView.getText())) {
                adAttributionView.setText(R.string.avo_nativead_default_ad_attribution_text);
            }
            // Compound drawables on the attribution view are cleared on every render.
            adAttributionView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Returns the views that react to clicks on the ad.
     *
     * @return a {@link List} that contains the icon, cover image, title and call to action views,
     * and the media container if the media is clickable.
     */
    @NonNull
    public List<View> getClickableViews() {
        // A new list is built on each call. Body text, rating and ad choice views are never
        // included.
        final List<View> clickableViews = new ArrayList<View>();
        if (iconView != null) {
            clickableViews.add(iconView);
        }
        if (coverImageView != null) {
            clickableViews.add(coverImageView);
        }
        if (titleView != null) {
            clickableViews.add(titleView);
        }
        if (callToActionView != null) {
            clickableViews.add(callToActionView);
        }
        if (mediaClickable && mediaContainerView != null) {
            clickableViews.add(mediaContainerView);
        }
        return clickableViews;
    }

    @Override
    public void dump(@NonNull final Printer printer, @NonNull final String prefix) {
        // The identity hash tells instances apart, because toString prints only adId.
        printer.println(prefix + "NativeAdView (" + this + ") {" + Integer.toHexString(System.identityHashCode(this)) + "}");
    }

    @NonNull
    @Override
    public String toString() {
        return "adId: " + adId;
    }

    /**
     * The media view to show and whether it is clickable
     */
    public static class MediaParams {

        @NonNull
        public final View view;
        public final boolean clickable;

        private MediaParams(@NonNull final View view, final boolean clickable) {
            this.view = view;
            this.clickable = clickable;
        }

        /**
         * The builder for MediaParams
         */
        public static class Builder {

            @Nullable
            public View view;

            public boolean clickable;

            /**
             * Set whether the media view is clickable.
             *
             * @param clickable clickable
             */
            @NonNull
            public Builder setClickable(final boolean clickable) {
                this.clickable = clickable;
                return this;
            }

            /**
             * Set the media view to be populated to the NativeAdView.
             *
             * @param view view
             */
            @NonNull
            public Builder setMediaView(@Nullable final View view) {
                this.view = view;
                return this;
            }

            /**
             * Build a MediaParams object, or null if no media view is set
             */
            @Nullable
            public MediaParams build() {
                // Without a view no MediaParams exists, so callers fall back to the cover image
                // instead of an empty container.
                if (view == null) {
                    return null;
                }
                return new MediaParams(view, clickable);
            }
        }
    }

    /**
     * Creates {@link NativeAdView} instances
     */
    public interface Builder {
        @NonNull
        NativeAdView createAdView(@NonNull Context context, @Nullable ViewGroup parent);
    }

    /**
     * Class with all the attributes that can be found in the {@link NativeAdView}
     * (Title, Description, CallToAction, etc).
     * <p>
     * Attributes that are not specified are not touched.
     */
    public static class Attributes {

        @Nullable
        @VisibleForTesting
        public Icon icon;
        @Nullable
        @VisibleForTesting
        public CoverImage coverImage;
        @Nullable
        @VisibleForTesting
        public StarRating starRating;
        @Nullable
        @VisibleForTesting
        public AdAttribution adAttribution;
        @Nullable
        @VisibleForTesting
        public Title title;
        @Nullable
        @VisibleForTesting
        public Description description;
        @Nullable
        @VisibleForTesting
        public CallToAction callToAction;

        /**
         * Creates Attributes without any custom setting
         */
        public Attributes() {
        }

        /**
         * Generate an {@link NativeAdView.Attributes} object based
         * on the styled attributes of the given set
         */
        public Attributes(@NonNull final Context context, @Nullable final AttributeSet attrs) {
            // attrs may be null. Then no index has a value, and every field read below is null.
            final Attributes.TypedArrayHelper typedArray =
                    new Attributes.TypedArrayHelper(context.obtainStyledAttributes(attrs, R.styleable.NativeAdView));
            try {
                // After this constructor all seven groups are non-null, even when the XML sets
                // none of their attributes. The no-argument constructor leaves all of them null,
                // and apply then skips them.
                this.starRating = new StarRating(typedArray);
                this.icon = new Icon(typedArray);
                this.coverImage = new CoverImage(typedArray);
                this.adAttribution = new AdAttribution(typedArray);
                this.title = new Title(typedArray);
                this.description = new Description(typedArray);
                this.callToAction = new CallToAction(typedArray);
            } finally {
                // This runs even if a group constructor throws, so the TypedArray is always given
                // back.
                typedArray.recycle();
            }
        }

        /**
         * Sets custom attributes for the {@link NativeAdView}
         */
        @NonNull
        public Attributes setStarRating(@NonNull final Attributes.Setter<StarRating> setter) {
            // The group is created lazily so that the setter always receives a non-null object to
            // change in place.
            if (this.starRating == null) {
                this.starRating = new StarRating();
            }
            setter.set(this.starRating);
            return this;
        }

        @NonNull
        public Attributes setAdAttribution(@NonNull final Attributes.Setter<AdAttribution> setter) {
            if (this.adAttribution == null) {
                this.adAttribution = new AdAttribution();
            }
            setter.set(this.adAttribution);
            return this;
        }

        /**
         * Sets custom attributes for the {@link NativeAdView}
         */
        @NonNull
        public Attributes setTitle(@NonNull final Attributes.Setter<Title> setter) {
            if (this.title == null) {
                this.title = new Title();
            }
            setter.set(this.title);
            return this;
        }

        /**
         * Sets custom attributes for the {@link NativeAdView}
         */
        @NonNull
        public Attributes setIcon(@NonNull final Attributes.Setter<Icon> setter) {
            if (this.icon == null) {
                this.icon = new Icon();
            }
            setter.set(this.icon);
            return this;
        }

        /**
         * Sets custom attributes for the {@link NativeAdView}
         */
        @NonNull
        public Attributes setCoverImage(@NonNull final Attributes.Setter<CoverImage> setter) {
            if (this.coverImage == null) {
                this.coverImage = new CoverImage();
            }
            setter.set(this.coverImage);
            return this;
        }

        @NonNull
        public Attributes setDescription(@NonNull final Attributes.Setter<Description> setter) {
            if (this.description == null) {
                this.description = new Description();
            }
            setter.set(this.description);
            return this;
        }

        /**
         * Sets custom attributes for the {@link NativeAdView}
         */
        @NonNull
        public Attributes setCallToAction(@NonNull final Attributes.Setter<CallToAction> setter) {
            if (this.callToAction == null) {
                this.callToAction = new CallToAction();
            }
            setter.set(this.callToAction);
            return this;
        }

        /**
         * Applies any not null custom attributes set to the {@link NativeAdView}
         */
        public void apply(@NonNull final NativeAdView adView) {
            // Each group is applied only when both its view is bound and the group exists. Each
            // group touches a different view.
            if (adView.getStarRatingView() != null && this.starRating != null) {
                this.starRating.apply(adView.getStarRatingView());
            }

            if (adView.getAdAttributionView() != null && this.adAttribution != null) {
                this.adAttribution.apply(adView.getAdAttributionView());
            }

            if (adView.getTitleView() != null && this.title != null) {
                this.title.apply(adView.getTitleView());
            }

            if (adView.getIconView() != null && this.icon != null) {
                this.icon.applyTo(adView.getIconView());
            }

            if (adView.getCoverImageView() != null && this.coverImage != null) {
                this.coverImage.applyTo(adView.getCoverImageView());
            }

            if (adView.getTextView() != null && this.description != null) {
                this.description.apply(adView.getTextView());
            }

            if (adView.getCallToActionView() != null && this.callToAction != null) {
                this.callToAction.apply(adView.getCallToActionView());
            }
        }

        /**
         * Sets all the new (not set) attributes.
         *
         * @param newAttributes the attributes to set
         */
        public void setAttributes(@NonNull final Attributes newAttributes) {
            // A group missing here is created empty before merging, so values can be merged into a
            // group this object never had. Each group's setFields copies only the non-null fields
            // of the new values.
            if (newAttributes.icon != null) {
                if (this.icon == null) {
                    this.icon = new Icon();
                }
                this.icon.setFields(newAttributes.icon);
            }
            if (newAttributes.coverImage != null) {
                if (this.coverImage == null) {
                    this.coverImage = new CoverImage();
                }
                this.coverImage.setFields(newAttributes.coverImage);
            }
            if (newAttributes.starRating != null) {
                if (this.starRating == null) {
                    this.starRating = new StarRating();
                }
                this.starRating.setFields(newAttributes.starRating);
            }
            if (newAttributes.adAttribution != null) {
                if (this.adAttribution == null) {
                    this.adAttribution = new AdAttribution();
                }
                this.adAttribution.setFields(newAttributes.adAttribution);
            }
            if (newAttributes.title != null) {
                if (this.title == null) {
                    this.title = new Title();
                }
                this.title.setFields(newAttributes.title);
            }
            if (newAttributes.description != null) {
                if (this.description == null) {
                    this.description = new Description();
                }
                this.description.setFields(newAttributes.description);
            }
            if (newAttributes.callToAction != null) {
                if (this.callToAction == null) {
                    this.callToAction = new CallToAction();
                }
                this.callToAction.setFields(newAttributes.callToAction);
            }
        }

        /**
         * Callers in this class ignore the return value. The setter works by changing the object
         * it is given.
         */
        public interface Setter<T> {
            T set(@NonNull T attributes);
        }

        /**
         * This class slightly enhances {@link TypedArray} functionality with functions
         * which return null values instead of the index default ones, generating a more
         * safe context for the rest of the library when dealing with custom attributes.
         */
        private static final class TypedArrayHelper {

            @NonNull
            public final TypedArray typedArray;

            private TypedArrayHelper(@NonNull final TypedArray typedArray) {
                this.typedArray = typedArray;
            }

            /**
             * This method translates an int to a valid typeface
             */
            @Nullable
            public static Typeface typefaceForStyle(final int typeface) {
                // Values 0 to 6 each map to a typeface. Any other value, including the -1 fallback
                // used by getTypeface, shares case 0 and gives Typeface.DEFAULT.
                switch (typeface) {
                    default:
                    case 0:
                        return Typeface.DEFAULT;
                    case 1:
                        return Typeface.DEFAULT_BOLD;
                    case 2:
                        return Typeface.defaultFromStyle(Typeface.ITALIC);
                    case 3:
                        return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
                    case 4:
                        return Typeface.SANS_SERIF;
                    case 5:
                        return Typeface.SERIF;
                    case 6:
                        return Typeface.MONOSPACE;
                }
            }

            /**
             * Clears the current array for possible garbage collection and re-usage
             */
            private void recycle() {
                // The array must not be read after this call. The Attributes constructor calls it
                // in a finally block, so it runs only after all seven groups have been read.
                typedArray.recycle();
            }

            private @NonNull Resources getResources() {
                return typedArray.getResources();
            }

            /**
             * Reads the resource id from the specified index
             */
            private @Nullable Integer getResourceId(@StyleableRes final int index) {
                // hasValue is checked first, so unset attributes give null instead of the fallback
                // value. Any exception thrown by the read also gives null instead of failing the
                // constructor.
                if (!typedArray.hasValue(index)) {
                    return null;
                }

                try {
                    final int resourceId = typedArray.getResourceId(index, 0);
                    // 0 is never a valid resource id, so it is treated as absent.
                    return resourceId != 0 ? resourceId : null;
                } catch (Exception ignored) {
                    return null;
                }
            }

            /**
             * Reads the color from the specified index
             */
            private @Nullable Integer getColor(@StyleableRes final int index) {
                if (!typedArray.hasValue(index)) {
                    return null;
                }

                try {
                    final int color = typedArray.getColor(index, 0);
                    // A value of 0 marks an absent color. A color that really resolves to 0 (fully
                    // transparent) also comes back as null and leaves the view's color untouched.
                    return color != 0 ? color : null;
                } catch (Exception ignored) {
                    return null;
                }
            }

            /**
             * Reads the text from the specified index
             */
            private @Nullable CharSequence getText(@StyleableRes final int index) {
                if (!typedArray.hasValue(index)) {
                    return null;
                }

                try {
                    return typedArray.getText(index);
                } catch (Exception ignored) {
                    return null;
                }
            }

            /**
             * Reads the dimension, returning a value in pixels
             */
            private @Nullable Integer getDimensionPixelSize(
                    @Nullable @StyleableRes final Integer index) {

                // A null index means that margin side was never given a styleable index in
                // Margin.Builder, for example the icon's top and bottom. That side then stays null
                // and is not applied.
                if (index == null) {
                    return null;
                }

                if (!typedArray.hasValue(index)) {
                    return null;
                }

                try {
                    final int pixelSize = typedArray.getDimensionPixelSize(index, -1);
                    // -1 is the absent marker here. A dimension that really resolves to -1 px also
                    // reads as null.
                    return pixelSize != -1 ? pixelSize : null;
                } catch (Exception ignored) {
                    return null;
                }
            }

            /**
             * Reads the typeface from the specified index
             */
            @Nullable
            private Typeface getTypeface(final int index) {
                if (!this.typedArray.hasValue(index)) {
                    return null;
                }

                try {
                    return typefaceForStyle(this.typedArray.getInt(index, -1));
                } catch (Exception ignored) {
                    return null;
                }
            }

            /**
             * Reads an int from the specified index
             */
            @Nullable
            private Integer getInt(final int index) {
                if (!this.typedArray.hasValue(index)) {
                    return null;
                }

                try {
                    final int value = this.typedArray.getInt(index, -1);
                    // -1 is the absent marker here. A stored value of -1 also reads as null.
                    return value != -1 ? value : null;
                } catch (Exception ignored) {
                    return null;
                }
            }
        }

        /**
         * Describes the text attributes of a certain view. The fields are all setters.
         *
         * @param <T> self type
         */
        protected abstract static class Text<T extends Text<T>> {

            protected static class Indexes {
                /**
                 * Fields that are never set stay 0, and 0 is itself a valid styleable index.
                 */
                public int typefaceIndex;
                public int textSizeIndex;
                public int textColorIndex;

                @NonNull
                public Indexes setTypefaceIndex(@StyleableRes int typefaceIndex) {
                    this.typefaceIndex = typefaceIndex;
                    return this;
                }

                @NonNull
                public Indexes setTextColorIndex(@StyleableRes int textColorIndex) {
                    this.textColorIndex = textColorIndex;
                    return this;
                }

                @NonNull
                public Indexes setTextSizeIndex(@StyleableRes int textSizeIndex) {
                    this.textSizeIndex = textSizeIndex;
                    return this;
                }
            }

            @Nullable
            public Typeface typeface;

            @Nullable
            public Integer textSize;

            @Nullable
            public Integer textColor;

            /**
             * Creates a empty {@link Text} object
             */
            public Text() {
            }

            /**
             * Creates a filled {@link Text} object for custom attributes rendering
             * It reads the required values from the provided {@link NativeAdView.Attributes.TypedArrayHelper}
             */
            public Text(@Nullable final Attributes.TypedArrayHelper typedArray,
                        @NonNull final Indexes indexes) {
                if (typedArray != null) {
                    this.typeface = typedArray.getTypeface(indexes.typefaceIndex);
                    this.textSize = typedArray.getDimensionPixelSize(indexes.textSizeIndex);
                    this.textColor = typedArray.getColor(indexes.textColorIndex);
                }
            }

            /**
             * Apples the desired {@link NativeAdView.Attributes.Text} to the view
             */
            @CallSuper
            public void apply(@NonNull final TextView view) {
                if (this.typeface != null) {
                    view.setTypeface(this.typeface);
                }

                // The size is in raw pixels (COMPLEX_UNIT_PX), so it is not scaled by density or
                // font scale. Zero or negative sizes are ignored.
                if (this.textSize != null && this.textSize > 0) {
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
                }

                if (this.textColor != null) {
                    view.setTextColor(this.textColor);
                }
            }

            /**
             * Sets the content of the {@link NativeAdView.Attributes.Text} object
             * with the content provided that are not null
             */
            public abstract void setFields(@Nullable T newText);

            /**
             * Sets the typeface of the text
             * Not required
             *
             * @param typeface the specified typeface
             * @return the current {@link Text}
             */
            @NonNull
            public T setTypeface(@Nullable final Typeface typeface) {
                this.typeface = typeface;
                return self();
            }

            /**
             * Sets the text size in pixels
             * Not required
             *
             * @return the current {@link Text}
             */
            @SuppressWarnings("WeakerAccess")
            @NonNull
            public T setTextSizePixels(final int textSizePixels) {
                this.textSize = textSizePixels;
                return self();
            }

            /**
             * Sets the color of the text
             * Not required
             *
             * @return the current {@link Text}
             */
            @NonNull
            public T setTextColor(@ColorInt final int textColor) {
                this.textColor = textColor;
                return self();
            }

            @NonNull
            public abstract T self();
        }

        /**
         * Describes the text attributes of a certain view. The fields are all setters.
         *
         * @param <T> self type
         */
        protected abstract static class SizedText<T extends SizedText<T>> extends Text<T> {

            protected static class Indexes {
                public int typefaceIndex;
                public int textSizeIndex;
                public int textColorIndex;
                public int maxLengthEmsIndex;

                @NonNull
                public Indexes setTypefaceIndex(@StyleableRes int typefaceIndex) {
                    this.typefaceIndex = typefaceIndex;
                    return this;
                }

                @NonNull
                public Indexes setTextSizeIndex(@StyleableRes int textSizeIndex) {
                    this.textSizeIndex = textSizeIndex;
                    return this;
                }

                @NonNull
                public Indexes setTextColorIndex(@StyleableRes int textColorIndex) {
                    this.textColorIndex = textColorIndex;
                    return this;
                }

                @NonNull
                public Indexes setMaxLengthEmsIndex(@StyleableRes int maxLengthEmsIndex) {
                    this.maxLengthEmsIndex = maxLengthEmsIndex;
                    return this;
                }
            }

            @Nullable
            public Integer maxLengthEms;

            public SizedText() {
            }

            public SizedText(@Nullable final Attributes.TypedArrayHelper typedArray,
                             @NonNull final Indexes indexes) {
                // SizedText.Indexes is a separate class from Text.Indexes, so the three shared
                // indexes are copied across before the base constructor reads them.
                super(typedArray, new Text.Indexes()
                        .setTypefaceIndex(indexes.typefaceIndex)
                        .setTextSizeIndex(indexes.textSizeIndex)
                        .setTextColorIndex(indexes.textColorIndex));
                if (typedArray != null) {
                    this.maxLengthEms = typedArray.getInt(indexes.maxLengthEmsIndex);
                }
            }

            /**
             * Apply the specified attributes to a view
             */
            @Override
            public void apply(@NonNull TextView view) {
                super.apply(view);
                if (this.maxLengthEms != null) {
                    view.setMaxEms(this.maxLengthEms);
                }
            }

            /**
             * Sets the maximum text length allowed (in ems)
             * Not required
             *
             * @return the current {@link Text}
             */
            @NonNull
            public T setMaxLengthEms(final int maxLengthEms) {
                this.maxLengthEms = maxLengthEms;
                return self();
            }
        }

        /**
         * Describes the image attributes of a certain view. The fields are all setters.
         *
         * @param <T> self type
         */
        protected abstract static class Image<T extends Image<T>> {

            @NonNull
            public Margin margin;

            /**
             * Creates an empty {@link Image} object
             */
            public Image() {
                margin = new Margin();
            }

            /**
             * Creates an {@link Image} object with the given margin
             *
             * @param margin the margin of the view
             */
            public Image(@NonNull final Margin margin) {
                this.margin = margin;
            }

            /**
             * Apples the desired {@link NativeAdView.Attributes.Image} to the view
             */
            @CallSuper
            public void applyTo(@NonNull final ImageView view) {
                Margin.applyTo(margin, view);
            }

            /**
             * Sets the left margin of the view accordingly
             *
             * @return the current {@link Image}
             */
            @NonNull
            public T setMarginLeft(final int marginLeft) {
                margin.leftMargin = marginLeft;
                return self();
            }

            /**
             * Sets the right margin of the view accordingly
             *
             * @return the current {@link Image}
             */
            @NonNull
            public T setMarginRight(final int marginRight) {
                margin.rightMargin = marginRight;
                return self();
            }

            /**
             * Sets the top margin of the view accordingly
             *
             * @return the current {@link Image}
             */
            @NonNull
            public T setMarginTop(final int marginTop) {
                margin.topMargin = marginTop;
                return self();
            }

            /**
             * Sets the bottom margin of the view accordingly
             *
             * @return the current {@link Image}
             */
            @NonNull
            public T setMarginBottom(final int marginBottom) {
                margin.bottomMargin = marginBottom;
                return self();
            }

            /**
             * Sets the margin of the view accordingly
             *
             * @return the current {@link Image}
             */
            @NonNull
            @SuppressWarnings("UnusedReturnValue")
            public T setMargin(final int margin) {
                this.margin.setAll(margin);
                return self();
            }

            /**
             * Sets the content of the {@link NativeAdView.Attributes.Image} object
             * with the content provided that are not null
             */
            public abstract void setFields(@Nullable T image);

            @NonNull
            public abstract T self();
        }

        @VisibleForTesting
        static class Margin {

            /**
             * These fields hold styleable indexes, not pixel values. buildMargin turns them into
             * pixel sizes through the typed array.
             */
            public static class Builder {

                @Nullable
                public Integer leftMargin;
                @Nullable
                public Integer rightMargin;
                @Nullable
                public Integer topMargin;
                @Nullable
                public Integer bottomMargin;

                /**
                 * Sets the left margin of the view accordingly (if not null)
                 * Not required
                 *
                 * @return the current {@link Builder}
                 */
                @NonNull
                private Builder setLeft(@Nullable final Integer leftMargin) {
                    this.leftMargin = leftMargin;
                    return this;
                }

                /**
                 * Sets the right margin of the view accordingly (if not null)
                 * Not required
                 *
                 * @return the current {@link Builder}
                 */
                @NonNull
                private Builder setRight(@Nullable final Integer rightMargin) {
                    this.rightMargin = rightMargin;
                    return this;
                }

                /**
                 * Sets the top margin of the view accordingly (if not null)
                 * Not required
                 *
                 * @return the current {@link Builder}
                 */
                @NonNull
                private Builder setTop(@Nullable final Integer topMargin) {
                    this.topMargin = topMargin;
                    return this;
                }

                @NonNull
                private Builder setBottom(@Nullable final Integer bottomMargin) {
                    this.bottomMargin = bottomMargin;
                    return this;
                }

                @NonNull
                private Margin buildMargin(@Nullable Attributes.TypedArrayHelper typedArray) {
                    if (typedArray == null) {
                        // Without a typed array every side is null, so applying this margin
                        // changes nothing.
                        return new Margin();
                    }
                    return new Margin(typedArray.getDimensionPixelSize(this.leftMargin),
                            typedArray.getDimensionPixelSize(this.rightMargin),
                            typedArray.getDimensionPixelSize(this.topMargin),
                            typedArray.getDimensionPixelSize(this.bottomMargin));
                }
            }

            @Nullable
            @VisibleForTesting
            public Integer leftMargin;
            @Nullable
            @VisibleForTesting
            public Integer rightMargin;
            @Nullable
            @VisibleForTesting
            public Integer topMargin;
            @Nullable
            @VisibleForTesting
            public Integer bottomMargin;

            /**
             * Creates a empty {@link Margin} object
             */
            private Margin() {
            }

            @VisibleForTesting
            public Margin(@Nullable final Integer leftMargin, @Nullable final Integer rightMargin,
                          @Nullable final Integer topMargin, @Nullable final Integer bottomMargin) {
                this.leftMargin = leftMargin;
                this.rightMargin = rightMargin;
                this.topMargin = topMargin;
                this.bottomMargin = bottomMargin;
            }

            private void applyToView(@NonNull final View view) {
                // Precondition: the view's layout params are non-null and are MarginLayoutParams.
                // Otherwise this cast or the writes below throw.
                final MarginLayoutParams params =
                        (MarginLayoutParams) view.getLayoutParams();
                // Only non-null sides are written. For example, Margin(8, null, null, null)
                // changes only the start margin and keeps the others from the layout.
                if (leftMargin != null) {
                    // From API 17, left and right are written as start and end. In right-to-left
                    // layouts they therefore land on the opposite physical sides.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        params.setMarginStart(leftMargin);
                    } else {
                        params.leftMargin = leftMargin;
                    }
                }
                if (this.topMargin != null) {
                    params.topMargin = topMargin;
                }
                if (this.rightMargin != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        params.setMarginEnd(rightMargin);
                    } else {
                        params.rightMargin = rightMargin;
                    }
                }
                if (this.bottomMargin != null) {
                    params.bottomMargin = this.bottomMargin;
                }
                // The params are set back on the view so the changed margins take effect.
                view.setLayoutParams(params);
            }

            /**
             * setMargin(int) uses this to give all four sides the same value.
             */
            private void setAll(@Nullable final Integer margin) {
                this.leftMargin = margin;
                this.rightMargin = margin;
                this.topMargin = margin;
                this.bottomMargin = margin;
            }

            private void setFields(@NonNull final Margin newMargin) {
                if (newMargin.leftMargin != null) {
                    this.leftMargin = newMargin.leftMargin;
                }
                if (newMargin.rightMargin != null) {
                    this.rightMargin = newMargin.rightMargin;
                }
                if (newMargin.topMargin != null) {
                    this.topMargin = newMargin.topMargin;
                }
                if (newMargin.bottomMargin != null) {
                    this.bottomMargin = newMargin.bottomMargin;
                }
            }

            private static void applyTo(@NonNull final Margin margin, @NonNull final View view) {
                margin.applyToView(view);
            }
        }

        /**
         * Describes the image attributes of the cover image. The fields are all setters.
         */
        public static class CoverImage extends Image<CoverImage> {

            @Nullable
            public Integer position;

            @Nullable
            public Integer backgroundColor;

            @Nullable
            public Integer backgroundResource;

            /**
             * Creates an empty {@link CoverImage} object
             */
            public CoverImage() {
            }

            /**
             * Creates a filled {@link CoverImage} object for custom attributes rendering
             * It reads the required values from the provided {@link NativeAdView.Attributes.TypedArrayHelper}
             */
            public CoverImage(@Nullable final Attributes.TypedArrayHelper typedArray) {
                super(new Margin.Builder()
                        .setLeft(R.styleable.NativeAdView_avoCoverImageMarginLeft)
                        .setRight(R.styleable.NativeAdView_avoCoverImageMarginRight)
                        .setTop(R.styleable.NativeAdView_avoCoverImageMarginTop)
                        .setBottom(R.styleable.NativeAdView_avoCoverImageMarginBottom)
                        .buildMargin(typedArray));
                if (typedArray != null) {
                    this.backgroundColor =
                            typedArray.getColor(R.styleable.NativeAdView_avoCoverImageBackgroundColor);
                    this.backgroundResource =
                            typedArray.getResourceId(R.styleable.NativeAdView_avoCoverImageBackgroundResource);
                    this.position =
                            typedArray.getInt(R.styleable.NativeAdView_avoCoverImageAlignment);
                }
            }

            /**
             * Layout params of any other type are left unchanged.
             */
            public static void addGravity(@NonNull final ViewGroup.LayoutParams layoutParams, final int gravity) {
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    //for relative layout views
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                    final int rule = toRelativeLayoutRule(gravity);
                    if (rule >= 0) {
                        params.addRule(rule, RelativeLayout.TRUE);
                    }
                }
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    //for linear layout views
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
                    // The gravity is assigned, not combined. When applyTo passes several flags,
                    // the last one checked wins. For example, position 0x05 (top and start) leaves
                    // a LinearLayout child with START only.
                    params.gravity = gravity;
                }
            }

            private static int toRelativeLayoutRule(final int gravity) {
                switch (gravity) {
                    case Gravity.TOP:
                        return RelativeLayout.ALIGN_PARENT_TOP;
                    case Gravity.BOTTOM:
                        return RelativeLayout.ALIGN_PARENT_BOTTOM;
                    case Gravity.START:
                        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                                ? RelativeLayout.ALIGN_PARENT_START : RelativeLayout.ALIGN_PARENT_LEFT;
                    case Gravity.END:
                        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                                ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_RIGHT;
                    case Gravity.CENTER:
                        return RelativeLayout.CENTER_IN_PARENT;
                    case Gravity.CENTER_VERTICAL:
                        return RelativeLayout.CENTER_VERTICAL;
                    case Gravity.CENTER_HORIZONTAL:
                        return RelativeLayout.CENTER_HORIZONTAL;
                    default:
                        return -1;
                }
            }

            /**
             * Apply the specified attributes to a view
             */
            @Override
            public void applyTo(@NonNull final ImageView view) {
                // Margins are applied first through super. The layout params are then read again,
                // so gravity is added on top of the new margins.
                super.applyTo(view);
                //apply the new gravity in the specified layout view group
                if (this.position != null) {
                    final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

                    // position is a bit set. Each set bit adds one gravity, checked in the order
                    // top, bottom, start, end, center, center vertical, center horizontal.
                    if ((this.position & 1) > 0) {
                        addGravity(layoutParams, Gravity.TOP);
                    }

                    if ((this.position & 2) > 0) {
                        addGravity(layoutParams, Gravity.BOTTOM);
                    }

                    if ((this.position & 4) > 0) {
                        // This runs after attributes.apply at the top of this method. Any
                        // maxLengthEms set through Attributes for the call to action is therefore
                        // replaced by 25 on every render.
                        addGravity(layoutParams, Gravity.START);
                    }

                    if ((this.position & 8) > 0) {
                        addGravity(layoutParams, Gravity.END);
                    }

                    if ((this.position & 0x10) > 0) {
                        addGravity(layoutParams, Gravity.CENTER);
                    }

                    if ((this.position & 0x20) > 0) {
                        addGravity(layoutParams, Gravity.CENTER_VERTICAL);
                    }

                    if ((this.position & 0x40) > 0) {
                        addGravity(layoutParams, Gravity.CENTER_HORIZONTAL);
                    }

                    view.setLayoutParams(layoutParams);
                }

                //apply background color
                if (this.backgroundColor != null) {
                    view.setBackgroundColor(this.backgroundColor);
                }

                //apply background resource
                if (this.backgroundResource != null) {
                    // This comes after the color. When both are set, the resource replaces the
                    // color as the background.
                    view.setBackgroundResource(this.backgroundResource);
                }
            }

            /**
             * Sets the content of the {@link NativeAdView.Attributes.CoverImage} object
             * with the content provided that are not null
             */
            public void setFields(@Nullable final CoverImage coverImage) {
                if (coverImage != null) {
                    if (coverImage.backgroundColor != null) {
                        this.backgroundColor = coverImage.backgroundColor;
                    }
                    if (coverImage.backgroundResource != null) {
                        this.backgroundResource = coverImage.backgroundResource;
                    }
                    if (coverImage.position != null) {
                        this.position = coverImage.position;
                    }
                    this.margin.setFields(coverImage.margin);
                }
            }

            /**
             * Sets the background color of the view accordingly
             * Not required
             *
             * @return the current {@link CoverImage}
             */
            @NonNull
            public CoverImage setBackgroundColor(final int backgroundColor) {
                this.backgroundColor = backgroundColor;
                return this;
            }

            /**
             * Sets the background resource of the view accordingly
             * Not required
             *
             * @return the current {@link CoverImage}
             */
            @NonNull
            public CoverImage setBackgroundResource(final int backgroundResource) {
                this.backgroundResource = backgroundResource;
                return this;
            }

            /**
             * Sets the position of the image as flags: 1 top, 2 bottom, 4 start, 8 end,
             * 0x10 center, 0x20 center vertical, 0x40 center horizontal.
             * Not required
             *
             * @return the current {@link CoverImage}
             */
            @NonNull
            public CoverImage setPosition(final int alignment) {
                this.position = alignment;
                return this;
            }

            @NonNull
            @Override
            public CoverImage self() {
                return this;
            }
        }

        /**
         * Describes the image attributes of the icon. The fields are all setters.
         */
        public static class Icon extends Image<Icon> {

            @Nullable
            public Integer width;

            @Nullable
            public Integer height;

            /**
             * Creates an empty {@link Icon} object
             */
            public Icon() {
            }

            /**
             * Creates a filled {@link Icon} object for custom attributes rendering
             * It reads the required values from the provided {@link NativeAdView.Attributes.TypedArrayHelper}
             */
            public Icon(@Nullable final Attributes.TypedArrayHelper typedArray) {
                super(new Margin.Builder()
                        .setLeft(R.styleable.NativeAdView_avoIconMarginLeft)
                        .setRight(R.styleable.NativeAdView_avoIconMarginRight)
                        //top and bottom margins are not read
                        .buildMargin(typedArray));
                if (typedArray != null) {
                    this.width = typedArray.getDimensionPixelSize(R.styleable.NativeAdView_avoIconWidth);
                    this.height = typedArray.getDimensionPixelSize(R.styleable.NativeAdView_avoIconHeight);
                }
            }

            /**
             * Applies the specified attributes to the view
             */
            @Override
            public void applyTo(@NonNull final ImageView view) {
                super.applyTo(view);
                // The layout params are only touched when a width or height is set, and then they
                // must be non-null. Both values are in pixels and are written as is.
                if (this.width != null || this.height != null) {
                    final ViewGroup.LayoutParams params = view.getLayoutParams();
                    if (this.width != null) {
                        params.width = this.width;
                    }
                    if (this.height != null) {
                        params.height = this.height;
                    }
                    view.setLayoutParams(params);
                }
            }

            /**
             * Sets the width of the icon view
             * Not required
             *
             * @return the current {@link Icon}
             */
            @NonNull
            @SuppressWarnings("WeakerAccess")
            public Icon setWidth(@Nullable final Integer width) {
                this.width = width;
                return this;
            }

            /**
             * Sets the height of the icon view
             * Not required
             *
             * @return the current {@link Icon}
             */
            @NonNull
            @SuppressWarnings("WeakerAccess")
            public Icon setHeight(@Nullable final Integer height) {
                this.height = height;
                return this;
            }

            /**
             * Sets the content of the {@link NativeAdView.Attributes.Icon} object
             * with the content provided that are not null
             */
            @Override
            public void setFields(@Nullable final Icon icon) {
                if (icon != null) {
                    if (icon.width != null) {
                        this.width = icon.width;
                    }
                    if (icon.height != null) {
                        this.height = icon.height;
                    }
                    this.margin.setFields(icon.margin);
                }
            }

            @NonNull
            @Override
            public Icon self() {
                return this;
            }
        }

        /**
         * Describes the rating bar attributes. The fields are all setters.
         */
        public static class StarRating {

            /**
             * There are eight radii, an x and a y value for each of the four corners, all 5 px.
             */
            public static final float[] cornerRadii =
                    new float[]{5f, 5f, 5f, 5f, 5f, 5f, 5f, 5f};

            /**
             * Describes the available sizes and the associated values of the rating bar
             */
            public enum Style {
                /**
                 * Available Style size values
                 */
                SMALL(R.dimen.avo_nativead_rating_star_small,
                        R.drawable.avo_nativead_star_empty_10dp,
                        R.drawable.avo_nativead_star_half_fill_10dp,
                        R.drawable.avo_nativead_star_fill_10dp),
                MEDIUM(R.dimen.avo_nativead_rating_star_medium,
                        R.drawable.avo_nativead_star_empty_16dp,
                        R.drawable.avo_nativead_star_half_fill_16dp,
                        R.drawable.avo_nativead_star_fill_16dp),
                LARGE(R.dimen.avo_nativead_rating_star_large,
                        R.drawable.avo_nativead_star_empty_22dp,
                        R.drawable.avo_nativead_star_half_fill_22dp,
                        R.drawable.avo_nativead_star_fill_22dp);

                @DimenRes
                public final int dimenRes;

                @NonNull
                public final int[] ids;

                /**
                 * The ids must stay in the order empty, half fill, fill, because
                 * createLayerDrawable reads them by position.
                 */
                Style(@DimenRes final int dimenRes, @NonNull final int... ids) {
                    this.dimenRes = dimenRes;
                    this.ids = ids;
                }

                public @NonNull int[] getIds() {
                    return ids;
                }

                /**
                 * The dimension is rounded to whole pixels, and it is used as both the height and
                 * the per-star width.
                 */
                public int getPixelSize(@NonNull Context context) {
                    return context.getResources().getDimensionPixelSize(dimenRes);
                }
            }

            @Nullable
            @VisibleForTesting
            public Style style;

            @Nullable
            public Drawable drawable;

            /**
             * Creates an empty {@link StarRating} object.
             */
            public StarRating() {
            }

            /**
             * Creates a filled {@link StarRating} object for custom attributes rendering.
             * It reads required values from the provided
             * {@link NativeAdView.Attributes.TypedArrayHelper}
             */
            public StarRating(@Nullable final Attributes.TypedArrayHelper typedArray) {
                if (typedArray != null) {
                    final Integer styleValue =
                            typedArray.getInt(R.styleable.NativeAdView_avoStarRatingStyle);
                    if (styleValue != null) {
                        // Value 1 maps to MEDIUM and 2 to LARGE. Zero and any other value map to
                        // SMALL. A stored -1 reads as absent through getInt and leaves style null.
                        switch (styleValue) {
                            case 1:
                                this.style = Style.MEDIUM;
                                break;
                            case 2:
                                this.style = Style.LARGE;
                                break;
                            default:
                                this.style = Style.SMALL;
                                break;
                        }
                        // The drawable is built right away when the style comes from XML.
                        // Otherwise apply builds it lazily on first use.
                        this.drawable = createLayerDrawable(typedArray.getResources(), this.style.getIds());
                    }
                }
            }

            @NonNull
            public static Drawable createLayerDrawable(@NonNull final Resources resources,
                                                       @DrawableRes int[] drawableIds) {
                // Precondition: drawableIds holds at least three entries, and entries past the
                // third are ignored. A drawable that cannot be loaded yields a null layer.
                final LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                        StarRating.toShapeDrawable(resources.getDrawable(drawableIds[0])),
                        StarRating.toClipDrawable(resources.getDrawable(drawableIds[1])),
                        StarRating.toClipDrawable(resources.getDrawable(drawableIds[2]))});

                // RatingBar finds its layers by these ids. Layers 0, 1 and 2 come from ids[0],
                // ids[1] and ids[2], in the order the Style lists them: empty, half fill, fill.
                layerDrawable.setId(0, android.R.id.secondaryProgress);
                layerDrawable.setId(1, android.R.id.background);
                layerDrawable.setId(2, android.R.id.progress);

                return layerDrawable;
            }

            @Nullable
            public static ClipDrawable toClipDrawable(@Nullable final Drawable drawable) {
                if (drawable == null) {
                    return null;
                }

                // The bitmap is clipped from START horizontally. RatingBar sets the layer's level
                // from 0 to 10000, and that fraction of the tiled stars is revealed from the start
                // edge.
                return new ClipDrawable(bitmapToShapeDrawable(toBitmap(drawable)),
                        Gravity.START, ClipDrawable.HORIZONTAL);
            }

            @Nullable
            public static ShapeDrawable toShapeDrawable(@Nullable final Drawable drawable) {
                if (drawable == null) {
                    return null;
                }

                final ShapeDrawable target =
                        new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
                // REPEAT on x tiles a single star bitmap across the whole width of the bar. CLAMP
                // on y repeats its edge row below it. The bitmap must therefore hold exactly one
                // star.
                target.getPaint().setShader(new BitmapShader(toBitmap(drawable),
                        Shader.TileMode.REPEAT, Shader.TileMode.CLAMP));
                return target;
            }

            @NonNull
            public static ShapeDrawable bitmapToShapeDrawable(@NonNull final Bitmap bitmap) {
                final ShapeDrawable target =
                        new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
                target.getPaint().setShader(new BitmapShader(bitmap,
                        Shader.TileMode.REPEAT, Shader.TileMode.CLAMP));
                return target;
            }

            @NonNull
            public static Bitmap toBitmap(@NonNull final Drawable drawable) {
                // A BitmapDrawable that holds a bitmap has that bitmap returned as is. Any other
                // drawable is drawn onto a new ARGB_8888 bitmap at its intrinsic size.
                if (drawable instanceof BitmapDrawable) {
                    final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    if (bitmapDrawable.getBitmap() != null) {
                        return bitmapDrawable.getBitmap();
                    }
                }

                final int width = drawable.getIntrinsicWidth();
                final int height = drawable.getIntrinsicHeight();
                // Drawables without an intrinsic size, such as color drawables, report -1. The
                // size is clamped to 1 because Bitmap.createBitmap rejects zero or negative sizes,
                // so such a drawable becomes a 1 x 1 px bitmap.
                final Bitmap bitmap = Bitmap.createBitmap(width <= 0 ? 1 : width, height <= 0 ? 1 : height, Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            }

            /**
             * Sets the content of the {@link Style} attribute.
             *
             * @param style the new style for the rating bar
             * @return the current StarRating
             * @see Style
             */
            public StarRating setStarRatingStyle(@NonNull final Style style) {
                this.style = style;
                return this;
            }

            /**
             * Applies the provided attributes to the view
             */
            public void apply(@NonNull final RatingBar ratingBar) {
                if (this.style != null) {
                    // Once built, the drawable is cached in this object. Every later apply reuses
                    // the same instance, even for a different rating bar.
                    if (this.drawable == null) {
                        this.drawable = createLayerDrawable(ratingBar.getResources(), this.style.getIds());
                    }
                    //change the size according to the Style
                    final ViewGroup.LayoutParams params = ratingBar.getLayoutParams();
                    // The width is the per-star pixel size times the bar's current star count. For
                    // example, 16 px and 5 stars give a bar of 80 x 16 px. Inside renderAdData
                    // this runs before renderRatingBarView sets numStars from the ad, so the count
                    // used is the one the bar held before this render.
                    final int size = this.style.getPixelSize(ratingBar.getContext());
                    params.width = size * ratingBar.getNumStars();
                    params.height = size;
                    ratingBar.setLayoutParams(params);
                    // apply drawable content
                    ratingBar.setProgressDrawable(this.drawable);
                }
            }

            /**
             * Sets the content of the {@link NativeAdView.Attributes.StarRating} object
             * with the content provided that are not null
             */
            public void setFields(@Nullable final StarRating starRating) {
                if (starRating != null) {
                    if (starRating.style != null) {
                        this.style = starRating.style;
                    }
                    if (starRating.drawable != null) {
                        this.drawable = starRating.drawable;
                    }
                }
            }
        }

        /**
         * Describes the text attributes of the ad attribution. The fields are all setters.
         */
        public static class AdAttribution extends Text<AdAttribution> {

            @Nullable
            public CharSequence defaultText;

            @Nullable
            @StringRes
            public Integer defaultTextResId;

            /**
             * Creates an empty {@link AdAttribution} object
             */
            public AdAttribution() {
            }

            /**
             * Creates a filled {@link AdAttribution} object for custom attributes rendering.
             * It reads the required values from the provided
             * {@link NativeAdView.Attributes.TypedArrayHelper}
             */
            public AdAttribution(@Nullable final Attributes.TypedArrayHelper typedArray) {
                super(typedArray, new Text.Indexes()
                        .setTypefaceIndex(R.styleable.NativeAdView_avoAdAttributionTypeface)
                        .setTextSizeIndex(R.styleable.NativeAdView_avoAdAttributionTextSize)
                        .setTextColorIndex(R.styleable.NativeAdView_avoAdAttributionTextColor));
                if (typedArray != null) {
                    this.defaultText =
                            typedArray.getText(R.styleable.NativeAdView_avoAdAttributionDefaultText);
                }
            }

            /**
             * Apply the specified attributes to a view
             */
            @Override
            public void apply(@NonNull TextView view) {
                super.apply(view);
                // A default is only used when the view has no text. The resource id wins over the
                // CharSequence. In renderAdData this runs before the library's own default, so
                // this default takes precedence.
                if (TextUtils.isEmpty(view.getText())) {
                    if (this.defaultTextResId != null) {
                        view.setText(this.defaultTextResId);
                    } else if (this.defaultText != null) {
                        view.setText(this.defaultText);
                    }
                }
            }

            /**
             * Sets the default text for the ad attribution view.
             */
            @NonNull
            public AdAttribution setDefaultText(@StringRes final int text) {
                this.defaultTextResId = text;
                return this;
            }

            /**
             * Sets the default text for the ad attribution view.
             */
            @NonNull
            public AdAttribution setDefaultText(@NonNull final CharSequence defaultText) {
                this.defaultText = defaultText;
                return this;
            }

            /**
             * Sets the content of the {@link NativeAdView.Attributes.AdAttribution} object
             * with the content provided that are not null
             */
            @Override
            public void setFields(@Nullable final AdAttribution adAttribution) {
                if (adAttribution != null) {
                    if (adAttribution.textColor != null) {
                        this.textColor = adAttribution.textColor;
                    }
                    if (adAttribution.typeface != null) {
                        this.typeface = adAttribution.typeface;
                    }
                    if (adAttribution.textSize != null) {
                        this.textSize = adAttribution.textSize;
                    }
                    if (adAttribution.defaultText != null) {
                        this.defaultText = adAttribution.defaultText;
                    }
                    if (adAttribution.defaultTextResId != null) {
                        this.defaultTextResId = adAttribution.defaultTextResId;
                    }
                }
            }

            @NonNull
            @Override
            public AdAttribution self() {
                return this;
            }
        }

        /**
         * Describes the text attributes of the body text. The fields are all setters.
         */
        @SuppressWarnings("WeakerAccess")
        public static class Description extends SizedText<Description> {

            @NonNull
            public final Margin margin;

            /**
             * Creates an empty {@link Description} object
             */
            public Description() {
                margin = new Margin();
            }

            /**
             * Creates a filled {@link Description} object for custom attributes rendering.
             * It reads the required values from the provided
             * {@link NativeAdView.Attributes.TypedArrayHelper}
             */
            public Description(@Nullable final Attributes.TypedArrayHelper typedArray) {
                super(typedArray, new SizedText.Indexes()
                        .setTypefaceIndex(R.styleable.NativeAdView_avoDescriptionTypeface)
                        .setTextSizeIndex(R.styleable.NativeAdView_avoDescriptionTextSize)
                        .setTextColorIndex(R.styleable.NativeAdView_avoDescriptionTextColor)
                        .setMaxLengthEmsIndex(R.styleable.NativeAdView_avoDescriptionMaxLengthEms));
                // Only the left and right margins are read from XML.
                this.margin = new Margin.Builder()
                        .setLeft(R.styleable.NativeAdView_avoDescriptionMarginLeft)
                        .setRight(R.styleable.NativeAdView_avoDescriptionMarginRight)
                        .buildMargin(typedArray);
            }

            /**
             * Apply the specified attributes to a view
             */
            @Override
            public void apply(@NonNull TextView view) {
                super.apply(view);
                Margin.applyTo(this.margin, view);
            }

            /**
             * Sets the left margin of the view accordingly
             * Not required
             *
             * @return the current {@link Description}
             */
            @SuppressWarnings("UnusedReturnValue")
            @NonNull
            public Description setMarginLeft(final int marginLeft) {
                margin.leftMargin = marginLeft;
                return self();
            }

            /**
             * Sets the right margin of the view accordingly
             * Not required
             *
             * @return the current {@link Description}
             */
            @SuppressWarnings("UnusedReturnValue")
            @NonNull
            public Description setMarginRight(final int marginRight) {
                margin.rightMargin = marginRight;
                return self();
            }

            /**
             * Sets the content of the {@link NativeAdView.Attributes.Description} object
             * with the content provided that are not null
             */
            @Override
            public void setFields(@Nullable final Description description) {
                if (description != null) {
                    if (description.textColor != null) {
                        this.textColor = description.textColor;
                    }
                    if (description.typeface != null) {
                        this.typeface = description.typeface;
                    }
                    if (description.textSize != null) {
                        this.textSize = description.textSize;
                    }
                    if (description.maxLengthEms != null) {
                        this.maxLengthEms = description.maxLengthEms;
                    }
                    if (description.margin.bottomMargin != null) {
                        this.margin.bottomMargin = description.margin.bottomMargin;
                    }
                    if (description.margin.topMargin != null) {
                        this.margin.topMargin = description.margin.topMargin;
                    }
                    if (description.margin.rightMargin != null) {
                        this.margin.rightMargin = description.margin.rightMargin;
                    }
                    if (description.margin.leftMargin != null) {
                        this.margin.leftMargin = description.margin.leftMargin;
                    }
                }
            }

            @NonNull
            @Override
            public Description self() {
                return this;
            }
        }

        /**
         * Describes the text attributes of the title. The fields are all setters.
         */
        public static class Title extends SizedText<Title> {
            /**
             * Creates an empty {@link Title} object
             */
            public Title() {
            }

            /**
             * Creates a filled {@link Title} object for custom attributes rendering.
             * It reads the required values from the provided
             * {@link NativeAdView.Attributes.TypedArrayHelper}
             */
            public Title(@Nullable final Attributes.TypedArrayHelper typedArray) {
                super(typedArray, new SizedText.Indexes()
                        .setTypefaceIndex(R.styleable.NativeAdView_avoTitleTypeface)
                        .setTextSizeIndex(R.styleable.NativeAdView_avoTitleTextSize)
                        .setTextColorIndex(R.styleable.NativeAdView_avoTitleTextColor)
                        .setMaxLengthEmsIndex(R.styleable.NativeAdView_avoTitleMaxLengthEms));
            }

            /**
             * Sets the content of the {@link NativeAdView.Attributes.Title} object
             * with the content provided that are not null
             */
            @Override
            public void setFields(@Nullable final Title title) {
                if (title != null) {
                    if (title.textColor != null) {
                        this.textColor = title.textColor;
                    }
                    if (title.typeface != null) {
                        this.typeface = title.typeface;
                    }
                    if (title.textSize != null) {
                        this.textSize = title.textSize;
                    }
                    if (title.maxLengthEms != null) {
                        this.maxLengthEms = title.maxLengthEms;
                    }
                }
            }

            @NonNull
            @Override
            public Title self() {
                return this;
            }
        }

        /**
         * Describes the text attributes of the call to action button. The fields are all setters.
         */
        public static class CallToAction extends SizedText<CallToAction> {

            @Nullable
            public Integer backgroundColor;
            @Nullable
            public Integer backgroundResource;

            @NonNull
            public final Margin margin;
            @Nullable
            public CharSequence defaultText;

            @Nullable
            @StringRes
            public Integer defaultTextResId;

            /**
             * Creates an empty {@link CallToAction} object
             */
            public CallToAction() {
                margin = new Margin();
            }

            /**
             * Creates a filled {@link CallToAction} object for custom attributes rendering.
             * It reads the required values from the provided
             * {@link NativeAdView.Attributes.TypedArrayHelper}
             */
            public CallToAction(@Nullable final Attributes.TypedArrayHelper typedArray) {
                super(typedArray, new SizedText.Indexes()
                        .setTypefaceIndex(R.styleable.NativeAdView_avoCallToActionTypeface)
                        .setTextSizeIndex(R.styleable.NativeAdView_avoCallToActionTextSize)
                        .setTextColorIndex(R.styleable.NativeAdView_avoCallToActionTextColor)
                        .setMaxLengthEmsIndex(R.styleable.NativeAdView_avoCallToActionMaxLengthEms));
                this.margin = new Attributes.Margin.Builder()
                        .setLeft(R.styleable.NativeAdView_avoCallToActionMarginLeft)
                        .setRight(R.styleable.NativeAdView_avoCallToActionMarginRight)
                        .setTop(R.styleable.NativeAdView_avoCallToActionMarginTop)
                        .setBottom(R.styleable.NativeAdView_avoCallToActionMarginBottom)
                        .buildMargin(typedArray);
                if (typedArray != null) {
                    this.backgroundColor =
                            typedArray.getColor(R.styleable.NativeAdView_avoCallToActionBackgroundColor);
                    this.backgroundResource =
                            typedArray.getResourceId(R.styleable.NativeAdView_avoCallToActionBackgroundResource);
                    this.defaultText =
                            typedArray.getText(R.styleable.NativeAdView_avoCallToActionDefaultText);
                }
            }

            /**
             * Sets the content of the {@link NativeAdView.Attributes.CallToAction} object
             * with the content provided that are not null
             */
            @Override
            public void setFields(@Nullable final CallToAction callToAction) {
                if (callToAction != null) {
                    if (callToAction.textColor != null) {
                        this.textColor = callToAction.textColor;
                    }
                    if (callToAction.typeface != null) {
                        this.typeface = callToAction.typeface;
                    }
                    if (callToAction.textSize != null) {
                        this.textSize = callToAction.textSize;
                    }
                    if (callToAction.maxLengthEms != null) {
                        this.maxLengthEms = callToAction.maxLengthEms;
                    }
                    if (callToAction.defaultText != null) {
                        this.defaultText = callToAction.defaultText;
                    }
                    if (callToAction.defaultTextResId != null) {
                        this.defaultTextResId = callToAction.defaultTextResId;
                    }

                    if (callToAction.backgroundColor != null) {
                        this.backgroundColor = callToAction.backgroundColor;
                    }
                    if (callToAction.backgroundResource != null) {
                        this.backgroundResource = callToAction.backgroundResource;
                    }
                    if (callToAction.margin.bottomMargin != null) {
                        this.margin.bottomMargin = callToAction.margin.bottomMargin;
                    }
                    if (callToAction.margin.topMargin != null) {
                        this.margin.topMargin = callToAction.margin.topMargin;
                    }
                    if (callToAction.margin.rightMargin != null) {
                        this.margin.rightMargin = callToAction.margin.rightMargin;
                    }
                    if (callToAction.margin.leftMargin != null) {
                        this.margin.leftMargin = callToAction.margin.leftMargin;
                    }
                }
            }

            @Override
            public void apply(@NonNull TextView view) {
                super.apply(view);
                Margin.applyTo(margin, view);

                if (this.backgroundColor != null) {
                    view.setBackgroundColor(this.backgroundColor);
                }

                // This comes after the color. When both are set, the resource replaces the color
                // as the background.
                if (this.backgroundResource != null) {
                    view.setBackgroundResource(this.backgroundResource);
                }

                // A default is only used when the view has no text, and the resource id wins over
                // the CharSequence. renderAdData then replaces it with the ad's call to action
                // when that is non-empty.
                if (TextUtils.isEmpty(view.getText())) {
                    if (this.defaultTextResId != null) {
                        view.setText(this.defaultTextResId);
                    } else if (this.defaultText != null) {
                        view.setText(defaultText);
                    }
                }
            }

            @NonNull
            public CallToAction setBackgroundColor(final int backgroundColor) {
                this.backgroundColor = backgroundColor;
                return this;
            }

            @NonNull
            public CallToAction setBackgroundResource(final int backgroundResource) {
                this.backgroundResource = backgroundResource;
                return this;
            }

            @NonNull
            public CallToAction setMarginLeft(final int marginLeft) {
                margin.leftMargin = marginLeft;
                return this;
            }

            @NonNull
            public CallToAction setMarginRight(final int marginRight) {
                margin.rightMargin = marginRight;
                return this;
            }

            @NonNull
            public CallToAction setMarginTop(final int marginTop) {
                margin.topMargin = marginTop;
                return this;
            }

            @NonNull
            public CallToAction setMarginBottom(final int marginBottom) {
                margin.bottomMargin = marginBottom;
                return this;
            }

            @NonNull
            public CallToAction setMargin(final int margin) {
                this.margin.setAll(margin);
                return this;
            }

            /**
             * Sets the default text for the call to action button
             */
            @NonNull
            public CallToAction setDefaultText(@StringRes final int defaultTextResId) {
                this.defaultTextResId = defaultTextResId;
                return this;
            }

            /**
             * Sets the default text for the call to action button
             */
            @NonNull
            public CallToAction setDefaultText(@NonNull final CharSequence defaultText) {
                this.defaultText = defaultText;
                return this;
            }

            @NonNull
            @Override
            public CallToAction self() {
                return this;
            }
        }
    }
}
