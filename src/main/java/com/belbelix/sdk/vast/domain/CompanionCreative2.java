/*
 * Builds an immutable companion creative whose html is chosen by a fallback chain. The markup
 * comes from the static resource if there is one, otherwise from an HTML page that frames the
 * click-through URL, otherwise from the raw creative text. The Builder gathers the parts, either
 * field by field or copied from an existing creative through toBuilder. Its build() returns null
 * when no part is set or no html can be derived. The static resource is held as its own builder,
 * so it is built, and its html derived, in the same build() call.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.util.Locale;

public class CompanionCreative2 {

    /**
     * The markup to render; when built through Builder it is the first non-empty result of the
     * fallback chain, or creativeText as given, which may be empty.
     */
    @NonNull
    public final String html;
    @Nullable
    public final StaticResource staticResource;
    @Nullable
    public final String clickThrough;
    @Nullable
    public final String creativeText;

    /**
     * Takes html as given instead of deriving it, so a direct caller can pass html that does not
     * match the other fields.
     */
    @VisibleForTesting
    public CompanionCreative2(@NonNull String html,
                              @Nullable StaticResource staticResource,
                              @Nullable String clickThrough,
                              @Nullable String creativeText) {
        this.html = html;
        this.staticResource = staticResource;
        this.clickThrough = clickThrough;
        this.creativeText = creativeText;
    }

    @NonNull
    public Builder toBuilder() {
        return new Builder(this);
    }

    static class Builder {
        @Nullable
        public StaticResource.Builder staticResource;
        @Nullable
        public String clickThrough;
        @Nullable
        public String creativeText;

        public Builder() {
        }

        /**
         * The html is not copied; a later build() derives it again from the copied parts, and the
         * static resource is turned back into a builder for that.
         */
        private Builder(@NonNull CompanionCreative2 creative) {
            this.staticResource = creative.staticResource == null ? null : creative.staticResource.toBuilder();
            this.clickThrough = creative.clickThrough;
            this.creativeText = creative.creativeText;
        }

        @NonNull
        public Builder setStaticResource(@Nullable StaticResource.Builder staticResource) {
            this.staticResource = staticResource;
            return this;
        }

        @NonNull
        public Builder setClickThrough(@Nullable String clickThrough) {
            this.clickThrough = clickThrough;
            return this;
        }

        @NonNull
        public Builder setCreativeText(@Nullable String creativeText) {
            this.creativeText = creativeText;
            return this;
        }


        @Nullable
        public CompanionCreative2 build() {
            // With nothing set there is nothing to render, so no resource is built.
            if (this.staticResource == null && this.clickThrough == null && this.creativeText == null) {
                return null;
            }

            // The resource is null when its builder rejects an empty uri or an unknown type, which
            // sends control to the click-through fallback.
            final StaticResource resource = this.staticResource == null ? null : this.staticResource.build();

            String html = resource != null ? resource.getHtml() : null;
            // The template applies only when the resource gave no markup and a click-through
            // exists; the URL is HTML-encoded before it fills the iframe src, so "a&b" is inserted
            // as "a&amp;b".
            if (TextUtils.isEmpty(html) && !TextUtils.isEmpty(clickThrough)) {
                html = String.format(Locale.getDefault(), ClickThroughTemplate, TextUtils.htmlEncode(clickThrough));
            }
            // Last fallback, reached also when clickThrough is null or empty; creativeText itself
            // may be null or empty.
            if (TextUtils.isEmpty(html)) {
                html = creativeText;
            }

            // Only null is rejected here: with no resource, no click-through and creativeText "",
            // html ends as "" and a creative is still returned.
            if (html == null) {
                return null;
            }


            return new CompanionCreative2(html, resource, clickThrough, creativeText);
        }
    }

    /**
     * The single %s takes the encoded click-through URL; each doubled %% in the CSS becomes one
     * literal percent sign under String.format.
     */
    private final static String ClickThroughTemplate = "<!doctype html>" +
            "<html>" +
            "<head>" +
            "<title>Ad Unit</title>" +
            "<style>" +
            "html,body,.ad-container,.ad-container.ad-frame {background: transparent; }" +
            "body {margin: 0;padding: 0;}" +
            ".ad-container {display: block;position: absolute;top: 0;bottom: 0;left: 0;right: 0;overflow: hidden;text-align: center;}" +
            ".ad-container .ad-frame {display: block;width: 100%%;height: 100%%;}" +
            "</style>" +
            "</head>" +
            "<body>" +
            "<div class=\"ad-container\">" +
            "<iframe class=\"ad-frame\"" +
            "frameBorder=\"0\"" +
            "src=\"%s\">" +
            "</iframe>" +
            "</div>" +
            "<script type=\"text/javascript\">" +
            "!function(a,b){var c=window.srcDoc;\"function\"==typeof define&&define.amd?define([\"exports\"],function(d){b(d,c),a.srcDoc=d}):\"object\"==typeof exports?b(exports,c):(a.srcDoc={},b(a.srcDoc,c))}(this,function(a,b){var c,d,e=!!(\"srcdoc\"in document.createElement(\"iframe\")),f={compliant:function(a,b){b&&a.setAttribute(\"srcdoc\",b)},legacy:function(a,b){var c;a&&a.getAttribute&&(b?a.setAttribute(\"srcdoc\",b):b=a.getAttribute(\"srcdoc\"),b&&(c=\"javascript: window.frameElement.getAttribute('srcdoc');\",a.setAttribute(\"src\",c),a.contentWindow&&(a.contentWindow.location=c)))}},g=a;if(g.set=f.compliant,g.noConflict=function(){return window.srcDoc=b,g},!e)for(g.set=f.legacy,d=document.getElementsByTagName(\"iframe\"),c=d.length;c--;)g.set(d[c])});" +
            "</script>" +
            "</body>" +
            "</html>";
}
