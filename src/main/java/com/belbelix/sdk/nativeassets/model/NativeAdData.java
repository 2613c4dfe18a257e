/*
 * Models a native ad's assets as immutable values built from JSON, or from a map whose values are
 * JSON strings. NativeAdData.Builder reads the "native", "url" and "adChoice" objects into nested
 * builders for AdData, ClickUrl and AdChoice. Its build() turns each builder into a value and
 * returns null for parts that lack their required fields. Any value can go back to a builder
 * through newBuilder() for editing, and Setter lets callers change a nested builder in place. On
 * click, ClickUrl starts a view intent for the destination URL and tries the fallback URL when
 * that fails.
 */
package com.belbelix.sdk.nativeassets.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.belbelix.sdk.logger.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the AdData fields through NativeAssets and keeps the click target separate, so an ad
 * whose URLs were empty still carries its content.
 */
public class NativeAdData implements NativeAssets {

  /**
   * NativeAdData.Builder fills this from AdData.Builder.build, which never returns null.
   */
  @NonNull
  public final AdData adData;

  /**
   * Null when the source had no "url" object or when both of its URLs were empty.
   */
  @Nullable
  public final ClickUrl clickUrl;

  public NativeAdData(@NonNull AdData adData, @Nullable ClickUrl clickUrl) {
    this.adData = adData;
    this.clickUrl = clickUrl;
  }

  @NonNull
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Utility function that opens the destination url, or the fallback url if the destination cannot be opened
   */
  public void openDestinationUrl(@NonNull Context context) {
    // With no click URLs this does nothing. Otherwise ClickUrl.open tries the destination first
    // and then the fallback.
    if (clickUrl != null) {
      clickUrl.open(context);
    }
  }

  @Nullable
  @Override
  public String getTitle() {
    return adData.title;
  }

  @Nullable
  @Override
  public String getText() {
    return adData.text;
  }

  @Nullable
  @Override
  public String getCallToAction() {
    return adData.callToAction;
  }

  @Nullable
  @Override
  public Rating getRating() {
    return adData.starRating;
  }

  @Nullable
  @Override
  public AdChoice getAdChoice() {
    return adData.adChoice;
  }

  @Nullable
  @Override
  public Image getImage() {
    return adData.image;
  }

  @Nullable
  @Override
  public Image getIcon() {
    return adData.icon;
  }

  /**
   * The return type is written fully qualified because the nested ClickUrl class shadows the
   * interface name inside this class.
   */
  @Nullable
  @Override
  public com.belbelix.sdk.nativeassets.model.ClickUrl getClickUrl() {
    return clickUrl;
  }

  @Nullable
  @Override
  public VastTag getVastTag() {
    return adData.vastTag;
  }

  /**
   * Holds a destination url and a fallback url.
   * Calling {@link #open(Context)} will open the fallbackUrl when the destinationUrl is empty
   * or no application is found to open it
   */
  public static class ClickUrl implements com.belbelix.sdk.nativeassets.model.ClickUrl {

    @Nullable
    public final String destinationUrl;

    @Nullable
    public final String fallbackUrl;

    /**
     * Exposing {@link #destinationUrl} for {@link Builder#Builder(ClickUrl)}
     */
    public static String extractDestinationUrl(@NonNull ClickUrl url) {
      return url.destinationUrl;
    }

    /**
     * Exposing {@link #fallbackUrl} for {@link Builder#Builder(ClickUrl)}
     */
    public static String extractFallbackUrl(@NonNull ClickUrl url) {
      return url.fallbackUrl;
    }

    /**
     * ClickUrl.Builder.build calls this only when at least one of the two URLs is non-empty.
     */
    @VisibleForTesting
    public ClickUrl(@Nullable String destinationUrl, @Nullable String fallbackUrl) {
      this.destinationUrl = destinationUrl;
      this.fallbackUrl = fallbackUrl;
    }

    /**
     * Create intent to view the specified url
     */
    @NonNull
    public static Intent createViewIntent(@NonNull String url) {
      // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an Activity, such
      // as the application context.
      return new Intent(Intent.ACTION_VIEW)
              .setData(Uri.parse(url))
              .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Try to open the specified url
     */
    public static boolean tryOpenUrl(@NonNull Context context, @Nullable String url) {
      // A null or empty URL is skipped without building an intent, so the caller gets false and
      // can move on to the next URL.
      if (!TextUtils.isEmpty(url)) {
        final Intent intent = createViewIntent(url);
        try {
          context.startActivity(intent);
          return true;
        } catch (ActivityNotFoundException e) {
          // Android throws this when no installed app handles the URI. The failure is logged and
          // reported as false instead of being thrown to the caller.
          Logger.error("Cannot open " + intent.toUri(0));
        }
      }
      return false;
    }

    /**
     * @return the destination url
     *
     * If no destination url defined will be null
     */
    @Nullable
    @Override
    public String getDestinationUrl() {
      return destinationUrl;
    }

    /**
     * @return fallback url
     * Usable when the destination url cannot be opened
     *
     * If no fallback url defined will be null
     */
    @Nullable
    @Override
    public String getFallbackUrl() {
      return fallbackUrl;
    }

    /**
     * Opens the destination url in the passed in context, falling back to the fallback url
     */
    public void open(@NonNull Context context) {
      // Example: with an empty destination and a set fallback, the first call fails its empty
      // check and returns false, so the fallback is opened. The result of the second call is
      // ignored.
      if (!tryOpenUrl(context, destinationUrl)) {
        tryOpenUrl(context, fallbackUrl);
      }
    }

    @NonNull
    public Builder newBuilder() {
      return new Builder(this);
    }

    /**
     * Allow the initialization of the builder with the values of one url click instance
     * through {@link Builder#Builder(ClickUrl)}
     */
    public static class Builder {

      /**
       * These fields are final, so this builder only copies or parses URLs and has no setters.
       */
      @Nullable
      public final String destinationUrl;

      @Nullable
      public final String fallbackUrl;

      public Builder(@NonNull ClickUrl clickUrl) {
        this.destinationUrl = ClickUrl.extractDestinationUrl(clickUrl);
        this.fallbackUrl = ClickUrl.extractFallbackUrl(clickUrl);
      }

      public Builder(@NonNull JSONObject clickUrl) {
        // optString with a null default leaves a field null when its key is absent.
        destinationUrl = clickUrl.optString("direct", null);
        fallbackUrl = clickUrl.optString("fallback", null);
      }

      /**
       * @return null if {@link #destinationUrl} and {@link #fallbackUrl} are empty
       */
      @Nullable
      public ClickUrl build() {
        // Example: {"direct": "", "fallback": ""} gives null, while {"fallback": "f"} gives a
        // ClickUrl whose destination is null.
        if (TextUtils.isEmpty(destinationUrl) && TextUtils.isEmpty(fallbackUrl)) {
          return null;
        }

        return new ClickUrl(destinationUrl, fallbackUrl);
      }

    }
  }

  /**
   * An immutable set of creative assets. Its constructor is private, and only AdData.Builder.build
   * calls it.
   */
  public static class AdData {

    @Nullable
    public final Image image;

    @Nullable
    public final Image icon;

    @Nullable
    public final String text;

    @Nullable
    public final String title;

    @Nullable
    public final String callToAction;

    @Nullable
    public final Rating starRating;

    @Nullable
    public final VastTag vastTag;

    @Nullable
    public final AdChoice adChoice;

    private AdData(@Nullable Image image, @Nullable Image icon, @Nullable VastTag vastTag,
                   @Nullable String text, @Nullable String title, @Nullable String callToAction,
                   @Nullable Rating starRating, @Nullable AdChoice adChoice) {
      this.image = image;
      this.icon = icon;
      this.vastTag = vastTag;
      this.text = text;
      this.title = title;
      this.callToAction = callToAction;
      this.starRating = starRating;
      this.adChoice = adChoice;
    }

    @NonNull
    public Builder newBuilder() {
      return new Builder(this);
    }

    /**
     * Icon and click URL are both required. AdChoice.Builder.build returns null rather than create
     * one without them.
     */
    public static class AdChoice implements com.belbelix.sdk.nativeassets.model.AdChoice {

      @NonNull
      public final Image icon;

      @Nullable
      public final String iconCaption;

      @NonNull
      public final String clickUrl;

      private AdChoice(@NonNull Image icon, @Nullable String iconCaption, @NonNull String clickUrl) {
        this.icon = icon;
        this.iconCaption = iconCaption;
        this.clickUrl = clickUrl;
      }

      @NonNull
      public Builder newBuilder() {
        return new Builder(this);
      }

      @NonNull
      @Override
      public com.belbelix.sdk.nativeassets.model.Image getIcon() {
        return icon;
      }

      @Nullable
      @Override
      public String getIconCaption() {
        return iconCaption;
      }

      @NonNull
      @Override
      public String getClickUrl() {
        return clickUrl;
      }

      /**
       * Allow the initialization of the builder with the values of one AdChoice instance
       * through {@link Builder#Builder(AdChoice)}
       */
      public static class Builder {

        @Nullable
        public Image.Builder icon;

        @Nullable
        public String iconCaption;

        @Nullable
        public String clickUrl;

        public Builder() {
        }

        public Builder(@NonNull AdChoice adChoice) {
          // Turns the built icon back into an Image.Builder so it can be edited before rebuilding.
          this.icon = adChoice.icon.newBuilder();
          this.iconCaption = adChoice.iconCaption;
          this.clickUrl = adChoice.clickUrl;
        }

        public Builder(@NonNull JSONObject adChoice) {
          // The icon comes only as a URL string. A missing "icon" key leaves icon null, and build
          // then returns null.
          if (adChoice.optString("icon", null) != null) {
            icon = new Image.Builder().setUrl(adChoice.optString("icon", null));
          }
          iconCaption = adChoice.optString("iconCaption", null);
          clickUrl = adChoice.optString("clickUrl", null);
        }

        @NonNull
        public Builder setIcon(@NonNull Setter<Image.Builder> setter) {
          // Creates an empty Image.Builder on first use so the setter always receives one.
          // Whatever the setter returns replaces the field, and a null return drops the icon.
          if (icon == null) {
            icon = new Image.Builder();
          }
          icon = setter.set(icon);
          return this;
        }

        @NonNull
        public Builder setIconCaption(@Nullable String iconCaption) {
          this.iconCaption = iconCaption;
          return this;
        }

        @NonNull
        public Builder setClickUrl(@Nullable String clickUrl) {
          this.clickUrl = clickUrl;
          return this;
        }

        /**
         * @return null if no valid icon exists or {@link #clickUrl} is empty
         */
        @Nullable
        public AdChoice build() {
          // Example: icon URL "i" and clickUrl "c" give an AdChoice. An icon builder with neither
          // URL nor drawable builds to null, so the result is null even when clickUrl is set.
          final Image image = icon == null ? null : icon.build();
          if (image == null) {
            return null;
          }
          if (TextUtils.isEmpty(clickUrl)) {
            return null;
          }
          return new AdChoice(image, iconCaption, clickUrl);
        }
      }
    }

    /**
     * Wraps raw VAST XML text.
     */
    public static class VastTag implements com.belbelix.sdk.nativeassets.model.VastTag {

      @Nullable
      public final String xml;

      private VastTag(@Nullable String xml) {
        this.xml = xml;
      }

      @NonNull
      public Builder newBuilder() {
        return new Builder(this);
      }

      @Nullable
      @Override
      public String getXml() {
        return xml;
      }

      public static class Builder {

        @Nullable
        public String xml;

        public Builder() {
        }

        public Builder(@NonNull VastTag vastTag) {
          this.xml = vastTag.xml;
        }

        @NonNull
        public Builder setXml(@Nullable String xml) {
          this.xml = xml;
          return this;
        }

        /**
         * @return null if {@link #xml} is empty
         */
        @Nullable
        public VastTag build() {
          // A null or empty xml yields no tag.
          if (TextUtils.isEmpty(xml)) {
            return null;
          }
          return new VastTag(xml);
        }
      }
    }

    /**
     * Allow the initialization of the builder with the values of one AdData instance
     * through {@link Builder#Builder(AdData)}
     */
    public static class Builder {

      /**
       * Nested assets are held as builders so that callers can edit them through Setter before
       * build.
       */
      @Nullable
      public Image.Builder image;

      @Nullable
      public Image.Builder icon;

      @Nullable
      public String text;

      @Nullable
      public String title;

      /**
       * Held as plain text; build wraps it in a VastTag.
       */
      @Nullable
      public String vastXml;

      @Nullable
      public String callToAction;

      @Nullable
      public Rating.Builder starRating;

      @Nullable
      public AdChoice.Builder adChoice;

      public Builder() {

      }

      public Builder(@NonNull AdData adData) {
        // Each built asset goes back to its own builder, and the VAST tag is reduced to its XML,
        // so a copy can be edited and rebuilt.
        image = adData.image == null? null : adData.image.newBuilder();
        icon = adData.icon == null? null : adData.icon.newBuilder();
        vastXml = adData.vastTag == null? null : adData.vastTag.getXml();
        text = adData.text;
        title = adData.title;
        callToAction = adData.callToAction;
        starRating = adData.starRating == null ? null : adData.starRating.newBuilder();
        adChoice = adData.adChoice == null ? null : adData.adChoice.newBuilder();
      }

      /**
       * adChoice is not read here. NativeAdData.Builder attaches it from the top-level "adChoice"
       * object.
       */
      public Builder(@NonNull JSONObject adData) {
        if (adData.optString("image", null) != null) {
          // Only URL strings are read for image and icon; sizes and drawables stay unset.
          image = new Image.Builder().setUrl(adData.optString("image", null));
        }
        if (adData.optString("icon", null) != null) {
          icon = new Image.Builder().setUrl(adData.optString("icon", null));
        }
        // The JSON keys "vasttag" and "callToActionTitle" differ from the field names. An absent
        // key leaves its field null.
        vastXml = adData.optString("vasttag", null);
        text = adData.optString("text", null);
        title = adData.optString("title", null);
        callToAction = adData.optString("callToActionTitle", null);
        // -1 marks a missing rating, so a stored value of exactly -1 also counts as absent.
        // Example: "starRating": 4.5 gives a Rating.Builder with value 4.5 and no scale, which
        // build sets to 5.
        if (adData.optDouble("starRating", -1) != -1) {
          starRating = new Rating.Builder().setValue(adData.optDouble("starRating"));
        }
      }

      @NonNull
      public Builder setImage(@NonNull Setter<Image.Builder> setter) {
        // Same lazy pattern as setIcon: an empty builder is created first, then replaced by
        // whatever the setter returns.
        if (image == null) {
          image = new Image.Builder();
        }
        image = setter.set(image);
        return this;
      }

      @NonNull
      public Builder setIcon(@NonNull Setter<Image.Builder> setter) {
        if (icon == null) {
          icon = new Image.Builder();
        }
        icon = setter.set(icon);
        return this;
      }

      @NonNull
      public Builder setVastXml(@NonNull String vastXml) {
        this.vastXml = vastXml;
        return this;
      }

      @NonNull
      public Builder setText(@Nullable String text) {
        this.text = text;
        return this;
      }

      @NonNull
      public Builder setTitle(@Nullable String title) {
        this.title = title;
        return this;
      }

      @NonNull
      public Builder setCallToAction(@Nullable String callToAction) {
        this.callToAction = callToAction;
        return this;
      }

      @NonNull
      public Builder setStarRating(@NonNull Setter<Rating.Builder> setter) {
        // Creates an empty Rating.Builder first. If the setter never sets a value, build drops the
        // rating.
        if (starRating == null) {
          starRating = new Rating.Builder();
        }
        starRating = setter.set(starRating);
        return this;
      }

      @NonNull
      public Builder setAdChoice(@Nullable AdChoice.Builder adChoice) {
        // Replaces the AdChoice builder outright; passing null clears it.
        this.adChoice = adChoice;
        return this;
      }

      @NonNull
      public Builder setAdChoice(@NonNull Setter<AdChoice.Builder> setter) {
        // Unlike the other overload, this edits the current AdChoice builder and creates an empty
        // one only when none exists.
        if (adChoice == null) {
          adChoice = new AdChoice.Builder();
        }
        adChoice = setter.set(adChoice);
        return this;
      }

      @NonNull
      public AdData build() {
        // Never returns null. Each missing or invalid part becomes a null field; for example, an
        // image builder with neither URL nor drawable builds to null.
        return new AdData(
                image == null ? null : image.build(),
                icon == null ? null : icon.build(),
                vastXml == null ? null : new VastTag(vastXml),
                text,
                title,
                callToAction,
                starRating == null ? null : starRating.build(),
                adChoice == null ? null : adChoice.build()
        );
      }

    }

    /**
     * value is what the creative supplied. scale is the maximum, and it defaults to 5 when unset.
     */
    public static class Rating implements com.belbelix.sdk.nativeassets.model.Rating {

      public final double value;

      public final double scale;

      private Rating(double value, double scale) {
        this.value = value;
        this.scale = scale;
      }

      public Builder newBuilder() {
        return new Builder(this);
      }

      @Override
      public double getScale() {
        return scale;
      }

      @Override
      public double getValue() {
        return value;
      }

      /**
       * Allow the initialization of the builder with the values of one Rating instance
       * through {@link Builder#Builder(Rating)}
       */
      public static class Builder {

        @Nullable
        public Double value;

        @Nullable
        public Double scale;

        /**
         * Private, so Rating.newBuilder is the way to copy a Rating into a builder.
         */
        private Builder(@NonNull Rating rating) {
          value = rating.value;
          scale = rating.scale;
        }

        public Builder() {

        }

        @NonNull
        public Builder setValue(@Nullable Double value) {
          this.value = value;
          return this;
        }

        @NonNull
        public Builder setScale(@Nullable Double scale) {
          this.scale = scale;
          return this;
        }

        @Nullable
        public Rating build() {
          // A rating without a value is dropped whole.
          if (this.value == null) {
            return null;
          }
          if (this.scale == null) {
            // The default is written into the builder itself, so later builds also see 5. Example:
            // value 3.5 with no scale gives Rating(3.5, 5.0).
            this.scale = 5D;
          }
          return new Rating(this.value, this.scale);
        }
      }
    }

    /**
     * Has a URL, a drawable or both, because Image.Builder.build rejects builders with neither.
     */
    public static class Image implements com.belbelix.sdk.nativeassets.model.Image {

      @Nullable
      public final String url;

      @Nullable
      public final Drawable drawable;

      @Nullable
      public final SizePixels sizePixels;

      private Image(@Nullable String url, @Nullable Drawable drawable, @Nullable SizePixels sizePixels) {
        this.url = url;
        this.drawable = drawable;
        this.sizePixels = sizePixels;
      }

      @NonNull
      public Builder newBuilder() {
        return new Builder(this);
      }

      @Nullable
      @Override
      public String getUrl() {
        return url;
      }

      @Nullable
      @Override
      public Drawable getDrawable() {
        return drawable;
      }

      @Override
      public int getWidth() {
        // -1 from either getter means the size is unknown.
        return sizePixels != null ? sizePixels.width : -1;
      }

      @Override
      public int getHeight() {
        return sizePixels != null ? sizePixels.height : -1;
      }

      /**
       * Allow the initialization of the builder with the values of one AdData.Image instance
       * through {@link Builder#Builder(Image)}
       */
      public static class Builder {

        @Nullable
        public String url;

        @Nullable
        public Drawable drawable;

        @Nullable
        public SizePixels.Builder sizePixels;

        public Builder() {
        }

        public Builder(@NonNull Image image) {
          // Keeps the same Drawable object and turns the size back into a builder.
          this.url = image.url;
          this.drawable = image.drawable;
          this.sizePixels = image.sizePixels == null ? null : image.sizePixels.newBuilder();
        }


        @NonNull
        public Builder setUrl(@Nullable String url) {
          this.url = url;
          return this;
        }

        @NonNull
        public Builder setDrawable(@Nullable Drawable drawable) {
          this.drawable = drawable;
          return this;
        }

        @NonNull
        public Builder setSizePixels(@Nullable SizePixels.Builder sizePixels) {
          this.sizePixels = sizePixels;
          return this;
        }

        @Nullable
        public Image build() {
          // Example: a null url with a drawable gives an Image, while url "" with no drawable
          // gives null.
          if (this.drawable == null && TextUtils.isEmpty(this.url)) {
            return null;
          }

          // A size builder missing its width or height builds to null, which leaves the image
          // without dimensions.
          return new Image(
                  this.url,
                  this.drawable,
                  this.sizePixels == null ? null : this.sizePixels.build()
          );
        }
      }

      /**
       * Contains the dimensions in pixels of the creative
       */
      public static final class SizePixels {

        public final int width;
        public final int height;

        /**
         * Public, so a size can be made directly, unlike the other assets.
         */
        public SizePixels(int width, int height) {
          this.width = width;
          this.height = height;
        }

        /**
         * @return the width to height ratio, or 1 if the height is 0
         */
        public float getAspectRatio() {
          // Example: 1200x628 gives about 1.91. A height of 0 gives 1, which avoids dividing by
          // zero.
          return height != 0 ? (width * 1.0f / height) : 1.0f;
        }

        /**
         * Prepare the instance of the {@link SizePixels Builder}
         * through {@link SizePixels.Builder#Builder(SizePixels)}
         */
        @NonNull
        public Builder newBuilder() {
          return new Builder(this);
        }

        public static class Builder {
          @Nullable
          public Integer width;
          @Nullable
          public Integer height;

          public Builder() {
          }

          private Builder(@NonNull SizePixels sizePixels) {
            this.width = sizePixels.width;
            this.height = sizePixels.height;
          }

          @NonNull
          public Builder setWidth(@Nullable Integer width) {
            this.width = width;
            return this;
          }

          @NonNull
          public Builder setHeight(@Nullable Integer height) {
            this.height = height;
            return this;
          }

          @Nullable
          public SizePixels build() {
            // Both dimensions are required; if either one is null, the whole size is dropped.
            if (width == null) {
              return null;
            }
            if (height == null) {
              return null;
            }
            return new SizePixels(width, height);
          }
        }
      }
    }
  }

  /**
   * Allow the initialization of the builder with the values of one NativeAdData instance
   * through {@link Builder#Builder(NativeAdData)}
   */
  public static class Builder {

    /**
     * Stays null until "native" data or setAdData supplies it, and build returns null while it is
     * null.
     */
    @Nullable
    public AdData.Builder adData;

    @Nullable
    public ClickUrl.Builder clickUrl;

    public Builder(@NonNull JSONObject data) {
      // Each section is optional, and an absent one leaves its builder null.
      if (data.optJSONObject("native") != null) {
        adData = new AdData.Builder(data.optJSONObject("native"));
      }
      if (data.optJSONObject("url") != null) {
        clickUrl = new ClickUrl.Builder(data.optJSONObject("url"));
      }
      // An "adChoice" object is ignored when there is no "native" object, because there is no
      // AdData.Builder to attach it to.
      if (adData != null && data.optJSONObject("adChoice") != null) {
        adData.setAdChoice(new AdData.AdChoice.Builder(data.optJSONObject("adChoice")));
      }
    }

    /**
     * Each map value must be a JSON object string. A malformed "url" throws JSONException after
     * adData is set, so the result keeps its ad data, has no click URL and skips "adChoice". A
     * malformed "native" leaves adData null, and build returns null.
     */
    public Builder(@NonNull Map<String, String> data) {
      try {
        if (data.get("native") != null) {
          adData = new AdData.Builder(new JSONObject(data.get("native")));
        }
        if (data.get("url") != null) {
          clickUrl = new ClickUrl.Builder(new JSONObject(data.get("url")));
        }
        if (adData != null && data.get("adChoice") != null) {
          adData.setAdChoice(new AdData.AdChoice.Builder(new JSONObject(data.get("adChoice"))));
        }
      } catch (JSONException e) {}
    }

    private Builder(@NonNull NativeAdData nativeAdData) {
      // adData is annotated non-null here and is read without a check.
      adData = nativeAdData.adData.newBuilder();
      clickUrl = nativeAdData.clickUrl == null ? null : nativeAdData.clickUrl.newBuilder();
    }

    @NonNull
    public Builder setAdData(@NonNull AdData adData) {
      this.adData = adData.newBuilder();
      return this;
    }

    @NonNull
    public Builder setAdData(@NonNull Setter<AdData.Builder> setter) {
      // Starts from an empty AdData.Builder when none exists, then keeps whatever the setter
      // returns.
      if (adData == null) {
        adData = new AdData.Builder();
      }
      adData = setter.set(adData);
      return this;
    }

    @Nullable
    public NativeAdData build() {
      // Returns null when no ad data was given. A click URL builder that builds to null only
      // leaves clickUrl null.
      if (adData == null) {
        return null;
      }
      return new NativeAdData(
              adData.build(),
              clickUrl == null ? null : clickUrl.build()
      );
    }

  }
  /**
   * Receives a builder, edits or replaces it, and returns the one to keep. Each set method that
   * takes a Setter stores that return value.
   */
  public interface Setter<T> {
    T set(@NonNull T builder);
  }
}
