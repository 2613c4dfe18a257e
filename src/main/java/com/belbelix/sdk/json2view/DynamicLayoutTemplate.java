/*
 * Holds layout JSON for up to three orientation slots: landscape, portrait and default. It also
 * holds the source URL, an optional ETag and an optional expiry time in epoch milliseconds.
 * Instances are immutable and are made only through Builder. A Builder can start empty, from an
 * existing template via newBuilder, from the JSON that asJson writes (the form TemplateCache
 * stores), or from an array of layouts tagged by meta.orientation. getLayout picks the slot for a
 * device orientation and falls back to the default layout. isValid requires at least one layout
 * and an expiry that has not passed.
 */
package com.belbelix.sdk.json2view;

import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Layout template per orientation, loaded from a url, with an optional ETag and expiration time
 */
public class DynamicLayoutTemplate {

    @NonNull
    public final String url;
    @Nullable
    public final String eTag;
    /**
     * Compared with System.currentTimeMillis in isExpired. Null means the template never expires.
     */
    @Nullable
    public final Long expiration;

    @Nullable
    @VisibleForTesting
    public final JSONObject landscapeLayout;
    @Nullable
    @VisibleForTesting
    public final JSONObject portraitLayout;
    @Nullable
    @VisibleForTesting
    public final JSONObject defaultLayout;

    private DynamicLayoutTemplate(@NonNull String url,
                                  @Nullable String eTag,
                                  @Nullable Long expiration,
                                  @Nullable JSONObject landscapeLayout,
                                  @Nullable JSONObject portraitLayout,
                                  @Nullable JSONObject defaultLayout) {
        this.url = url;
        this.eTag = eTag;
        this.expiration = expiration;

        this.landscapeLayout = landscapeLayout;
        this.portraitLayout = portraitLayout;
        this.defaultLayout = defaultLayout;
    }

    @Nullable
    public JSONObject getLayout(int orientationType) {
        if (orientationType == Configuration.ORIENTATION_LANDSCAPE &&
                landscapeLayout != null) {
            return landscapeLayout;
        }

        if (orientationType == Configuration.ORIENTATION_PORTRAIT &&
                portraitLayout != null) {
            return portraitLayout;
        }

        return defaultLayout;
    }

    public boolean isValid() {
        // A template with layouts but an expiry that has passed is still usable through getLayout.
        // Only this check rejects it.
        return hasLayout() && !isExpired();
    }

    public boolean hasLayout() {
        return landscapeLayout != null || portraitLayout != null || defaultLayout != null;
    }

    private boolean isExpired() {
        // Reaching the expiry exactly counts as expired: with expiration 5000 and a current time
        // of 5000, this returns true.
        return expiration != null && System.currentTimeMillis() >= expiration;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @Nullable
    public String getETag() {
        return eTag;
    }

    @NonNull
    public JSONObject asJson() throws JSONException {
        JSONObject json = new JSONObject();
        toJson(json);
        return json;
    }

    @NonNull
    private JSONObject toJson(@NonNull JSONObject json) throws JSONException {
        // With org.json, putting a null value removes the key. Null fields are therefore left out,
        // and Builder(JSONObject) reads the absent keys back as null.
        json.put("url", url);
        json.put("etag", eTag);
        json.put("expiration", expiration);

        json.put("landscape", landscapeLayout);
        json.put("portrait", portraitLayout);
        json.put("default", defaultLayout);

        return json;
    }

    @NonNull
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {

        @Nullable
        public String url;
        @Nullable
        public String eTag;
        @Nullable
        public Long expiration;

        @Nullable
        public JSONObject landscapeLayout;
        @Nullable
        public JSONObject portraitLayout;
        @Nullable
        public JSONObject defaultLayout;

        public Builder() {
            //default values
        }

        public Builder(@NonNull JSONObject json) {
            // The null fallback keeps a missing url as null, so build then returns null.
            url = json.optString("url", null);
            eTag = json.optString("etag", null);

            // -1 serves as the "absent" marker. A non-numeric value, or a stored expiration of
            // exactly -1, is read back as no expiry.
            if (json.optLong("expiration", -1) != -1) {
                expiration = json.optLong("expiration");
            }

            landscapeLayout = json.optJSONObject("landscape");
            portraitLayout = json.optJSONObject("portrait");
            defaultLayout = json.optJSONObject("default");
        }

        /**
         * Reached only through newBuilder. The layout JSONObject references are shared with the
         * source template, not duplicated.
         */
        private Builder(@NonNull DynamicLayoutTemplate layoutTemplate) {
            url = layoutTemplate.url;
            eTag = layoutTemplate.eTag;
            expiration = layoutTemplate.expiration;

            landscapeLayout = layoutTemplate.landscapeLayout;
            portraitLayout = layoutTemplate.portraitLayout;
            defaultLayout = layoutTemplate.defaultLayout;
        }

        @NonNull
        public Builder setUrl(@Nullable String url) {
            this.url = url;
            return this;
        }

        @NonNull
        public Builder setETag(@Nullable String eTag) {
            this.eTag = eTag;
            return this;
        }

        @NonNull
        public Builder setExpiration(@Nullable Long expiration) {
            this.expiration = expiration;
            return this;
        }

        @NonNull
        public Builder addLayouts(@NonNull JSONArray jsonArray) {
            // Example: the entries {meta:{orientation:"landscape"}},
            // {meta:{orientation:"Portrait"}} and {foo:1} fill the landscape and portrait slots,
            // and the third has no meta so it is skipped. Later entries for the same orientation
            // overwrite earlier ones. Slots that no entry names keep their previous values.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject layout = jsonArray.optJSONObject(i);
                if (layout == null) {
                    continue;
                }

                JSONObject meta = layout.optJSONObject("meta");
                if (meta == null) {
                    continue;
                }

                // optString returns an empty string when the key is missing, which matches none of
                // the three names. The whole layout object, meta included, is stored.
                final String orientation = meta.optString("orientation");
                if ("LANDSCAPE".equalsIgnoreCase(orientation)) {
                    landscapeLayout = layout;
                } else if ("PORTRAIT".equalsIgnoreCase(orientation)) {
                    portraitLayout = layout;
                } else if ("DEFAULT".equalsIgnoreCase(orientation)) {
                    defaultLayout = layout;
                }
            }

            return this;
        }


        @Nullable
        public DynamicLayoutTemplate build() {
            // Only the URL is required. A template with no layouts can still be built, and
            // hasLayout and isValid report it.
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            return new DynamicLayoutTemplate(
                    url,
                    eTag,
                    expiration,
                    landscapeLayout,
                    portraitLayout,
                    defaultLayout
            );
        }
    }

}
