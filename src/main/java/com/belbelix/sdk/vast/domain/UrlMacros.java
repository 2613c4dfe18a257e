package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.VASTLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Fills VAST macros into a tracking URL. A value left unset leaves its macro untouched.
 */
public class UrlMacros {

    @NonNull
    public final String url;
    @Nullable
    public Integer errorCode;
    @Nullable
    public Long playheadMillis;
    @Nullable
    public String assetUri;

    public UrlMacros(@NonNull String url) {
        this.url = url;
    }

    /**
     * Pick a value for random cache bust in range of 8 digits.
     */
    @NonNull
    public static String randomCacheBuster() {
        return String.format(Locale.US, "%08d", Math.round(Math.random() * 10e7));
    }

    @NonNull
    public static String formatTime(long millis) {
        // For 3723004 ms this gives "01:02:03.004". Hours are not wrapped, so 100 hours shows as
        // "100:00:00.000".
        return String.format(Locale.US, "%02d:%02d:%02d.%03d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1),
                millis % 1000);
    }

    @NonNull
    public static UrlMacros of(@NonNull String url) {
        return new UrlMacros(url);
    }

    /**
     * Associates an error code with the tracking or other request represented by this {@link UrlMacros}.
     * <p>
     * Resolving this {@link UrlMacros} (by calling {@link #resolve()}) will result in the returned URL
     * having {@code [ERRORCODE]} replaced with the given {@code errorCode}.
     */
    @NonNull
    public UrlMacros setErrorCode(@Nullable Integer errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    /**
     * Associates a new playhead position with the tracking or other request represented by this {@link UrlMacros}.
     * <p>
     * Resolving this {@link UrlMacros} (by calling {@link #resolve()}) will result in the returned URL
     * having {@code [CONTENTPLAYHEAD]} replaced with the given playhead time.
     */
    @NonNull
    public UrlMacros setPlayheadMillis(@Nullable Long playheadMillis) {
        this.playheadMillis = playheadMillis;
        return this;
    }

    /**
     * Associates a new asset URI with the tracking or other request represented by this {@link UrlMacros}.
     * <p>
     * Resolving this {@link UrlMacros} (by calling {@link #resolve()}) will result in the returned URL
     * having {@code [ASSETURI]} replaced with the given media file URL.
     * <p>
     * {@code assetUri} is encoded before being placed in the soon-to-be resolved URL.
     */
    @NonNull
    public UrlMacros setAssetUri(@Nullable String assetUri) {
        this.assetUri = assetUri;
        return this;
    }

    /**
     * Resolves the URL based on previously set options.
     */
    @NonNull
    public String resolve() {
        String returnedUrl = url;

        final Integer errorCode = this.errorCode;
        if (errorCode != null) {
            // replaceAll reads the value as a replacement string, where $ and \ are special. A
            // digits-only value needs no escaping.
            returnedUrl = returnedUrl.replaceAll("\\[ERRORCODE\\]", String.valueOf(errorCode));
        }

        final Long playheadMillis = this.playheadMillis;
        if (playheadMillis != null) {
            returnedUrl = returnedUrl.replaceAll("\\[CONTENTPLAYHEAD\\]", formatTime(playheadMillis));
        }

        final String assetUri = this.assetUri;
        if (assetUri != null) {
            try {
                // URL-encoding also escapes $ and \, which replaceAll would otherwise read as
                // group references. If encoding fails, [ASSETURI] stays in the URL.
                final String encodedAssetUri = URLEncoder.encode(assetUri, "UTF-8");
                returnedUrl = returnedUrl.replaceAll("\\[ASSETURI\\]", encodedAssetUri);
            } catch (UnsupportedEncodingException e) {
                VASTLog.e("Failed to encode url", e);
            }
        }

        // Always replaced, with a fresh value on every call, so two resolves of the same macros
        // give different URLs.
        returnedUrl = returnedUrl.replaceAll("\\[CACHEBUSTING\\]", randomCacheBuster());
        return returnedUrl;
    }
}
