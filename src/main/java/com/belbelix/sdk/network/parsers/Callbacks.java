/*
 * Parses the click and impression URL lists of an ad's "callbacks" JSON object into an immutable
 * Callbacks value. CallbacksBuilder either reads the JSON or copies an existing Callbacks, keeping
 * each list in a UrlList. build() turns any list that was never set into an empty one.
 */
package com.belbelix.sdk.network.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Callbacks {

    @NonNull
    public final List<String> clickUrls;
    @NonNull
    public final List<String> impressionUrls;

    private Callbacks(@NonNull List<String> clickUrls, @NonNull List<String> impressionUrls) {
        // The lists are wrapped, not copied; each filling UrlList constructor already builds its
        // own fresh list.
        this.clickUrls = Collections.unmodifiableList(clickUrls);
        this.impressionUrls = Collections.unmodifiableList(impressionUrls);
    }

    @NonNull
    public CallbacksBuilder newBuilder() {
        return new CallbacksBuilder(this);
    }

    private static class UrlList {

        @Nullable
        private List<String> urls;

        UrlList() {
            // do nothing
        }

        UrlList(@NonNull List<String> urls) {
            this.urls = new ArrayList<>(urls);
        }

        /**
         * Drops entries that optString returns as null or empty, so ["a", "", "b"] yields [a, b];
         * non-string entries come back in their text form.
         */
        UrlList(@NonNull JSONArray urls) {
            this.urls = new ArrayList<>(urls.length());
            for (int i = 0; i < urls.length(); i++) {
                String url = urls.optString(i, null);
                if (!TextUtils.isEmpty(url)) {
                    this.urls.add(url);
                }
            }
        }

        @NonNull
        List<String> getUrls() {
            // A UrlList made with the no-argument constructor yields an empty list.
            return urls == null ? Collections.<String>emptyList() : urls;
        }
    }

    public static class CallbacksBuilder {

        @Nullable
        private UrlList clicks;
        @Nullable
        private UrlList impressions;

        public CallbacksBuilder(@NonNull Callbacks callbacks) {
            clicks = new UrlList(callbacks.clickUrls);
            impressions = new UrlList(callbacks.impressionUrls);
        }

        CallbacksBuilder(@Nullable JSONObject json) {
            parseJson(json);
        }

        /**
         * A null object, or a missing or non-array "click" or "impression" key, leaves that list
         * unset, and build() then makes it empty.
         */
        private void parseJson(@Nullable JSONObject json) {
            if (json == null) {
                return;
            }

            if (json.optJSONArray("click") != null) {
                clicks = new UrlList(json.optJSONArray("click"));
            }

            if (json.optJSONArray("impression") != null) {
                impressions = new UrlList(json.optJSONArray("impression"));
            }
        }

        @NonNull
        public Callbacks build() {
            if (clicks == null) {
                clicks = new UrlList();
            }

            if (impressions == null) {
                impressions = new UrlList();
            }

            return new Callbacks(clicks.getUrls(), impressions.getUrls());
        }
    }

}
