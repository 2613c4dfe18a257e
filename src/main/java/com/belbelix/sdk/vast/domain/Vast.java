/*
 * Parses a VAST XML document into an immutable `Vast` holding a version, an optional error tracker
 * and a list of ads. It also picks a media file or companion from the ads. `parse` builds through
 * `VastBuilder`, unwraps repeatedly while `hasWrapper` reports true, then validates, firing codes
 * through the error tracker when validation fails. `load` fetches and builds without unwrapping or
 * validation, and `process` feeds a string to `parse`. Every change goes through `toBuilder` and
 * `VastBuilder`, which rebuild each ad from an `Ad2.AdHolder`.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.UrlLoader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parsed VAST response: version, error tracker and ads.
 */
public class Vast {

    /**
     * This is the reference version compared against each parsed document's version. `parse`
     * throws `NullPointerException` if this constant failed to parse.
     */
    @Nullable
    public static final VastVersion VERSION_3_0 = VastVersion.parse("3.0");

    @Nullable
    public final VastVersion version;

    @Nullable
    public final ErrorTracker error;

    @NonNull
    public final List<Ad2> ads;

    private Vast(@Nullable final VastVersion version,
                 @Nullable final ErrorTracker error,
                 @NonNull final List<Ad2> ads) {
        this.version = version;
        this.error = error;
        // Callers cannot add or remove ads through this field.
        this.ads = Collections.unmodifiableList(ads);
    }

    /**
     * Parses vast xml stream.
     *
     * @param inputStream to parse
     * @return parsed {@link Vast} response
     * @throws IOException          on stream failure
     * @throws VastParseException   if parsed vast data does not match requirements from vast specification
     */
    @NonNull
    public static Vast parse(@NonNull InputStream inputStream) throws IOException {

        if (VERSION_3_0 == null) {
            throw new NullPointerException();
        }

        Vast vast;
        try {
            // An XML syntax error surfaces as `VastCauseException` wrapping the parser exception.
            vast = new VastBuilder(inputStream).build();
        } catch (final XmlPullParserException e) {
            throw new VastCauseException(e);
        }

        // Each pass replaces every ad with its child ads and keeps the version and error tracker.
        // The loop ends once `hasWrapper` returns false.
        while (vast.hasWrapper()) {
            vast = vast.unwrap();
        }

        // Validation runs on the unwrapped result. Code 101 goes to the error tracker, if there is
        // one, before the exception is thrown.
        if (vast.version == null || vast.ads.isEmpty()) {
            reportError(vast.error, 101);
            throw new VastParseException("Cannot process VAST xml. Some of mandatory components are missing");
        }

        // This case is only reported, not rejected: when `compareVersion` returns a negative
        // value, code 102 is fired and the `Vast` is still returned.
        if (VERSION_3_0.compareVersion(vast.version) < 0) {
            reportError(vast.error, 102);
        }

        return vast;
    }

    /**
     * This does nothing without a tracker, so a document with no `Error` element drops every
     * reported code.
     */
    public static void reportError(@Nullable ErrorTracker errorTracker, int errorCode) {
        if (errorTracker != null) {
            errorTracker.fire(errorCode);
        }
    }

    /**
     * Loads vast xml from {@code url} and builds it without unwrapping or validation.
     *
     * @param url to load vast xml
     * @return parsed {@link Vast} response
     * @throws IOException on load or parse failure
     */
    @NonNull
    public static Vast load(@NonNull final String url) throws IOException {

        // The stream is closed in `finally` on success and on failure, and close errors are
        // ignored so they cannot replace the result. The returned `Vast` may have a null version
        // or no ads, since nothing is checked here.
        InputStream inputStream = null;
        try {
            inputStream = UrlLoader.openStream(url);
            return new VastBuilder(inputStream).build();
        } catch (final XmlPullParserException e) {
            throw new VastCauseException(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (final IOException ignored) {
                }
            }
        }
    }

    /**
     * Calls {@link #parse(InputStream)} with InputStream provided by processing {@code xml}.
     *
     * @param xml string data
     * @return parsed {@link Vast} response
     * @throws IOException see {@link #parse(InputStream)}
     */
    @NonNull
    public static Vast process(@NonNull final String xml) throws IOException {

        InputStream inputStream = null;
        try {
            // The string is encoded as UTF-8 bytes. All unwrapping, validation and error reporting
            // happen inside `parse`.
            inputStream = new ByteArrayInputStream(xml.getBytes(Charset.forName("UTF-8")));
            return parse(inputStream);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (final IOException ignored) {
                }
            }
        }
    }

    @NonNull
    public VastBuilder toBuilder() {
        return new VastBuilder(this);
    }

    @Nullable
    public MediaFile pickMediaFile(@Nullable final MediaFiles.Picker picker) {

        // Only non-wrapper ads contribute, in ad order. The list is new, so a picker that sorts
        // it, as `MediaPicker` does, leaves the ads' own lists in their original order. Without a
        // picker, the result is the first file of the earliest ad that has any.
        final List<MediaFile> mediaFiles = new ArrayList<>(ads.size());
        for (final Ad2 ad : ads) {
            if (ad.isWrapper()) {
                continue;
            }
            mediaFiles.addAll(ad.getMediaFiles());
        }

        if (picker != null) {
            return picker.pickMediaFile(mediaFiles);
        } else {
            return mediaFiles.isEmpty() ? null : mediaFiles.get(0);
        }
    }

    @Nullable
    public Companion pickCompanion(@Nullable final Companion.Picker picker) {

        // This uses the same collection rule as `pickMediaFile`. Without a picker, the result is
        // the first companion of the earliest non-wrapper ad that has any.
        final List<Companion> companions = new ArrayList<>(ads.size());
        for (final Ad2 ad : ads) {
            if (ad.isWrapper()) {
                continue;
            }
            companions.addAll(ad.getCompanions());
        }

        if (picker != null) {
            return picker.pick(companions);
        } else {
            return companions.isEmpty() ? null : companions.get(0);
        }
    }

    public boolean hasWrapper() {

        if (ads.isEmpty()) {
            return false;
        }
        for (final Ad2 ad : ads) {
            if (ad.isInLine()) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    public Vast unwrap() {

        // Each ad is replaced by its child ads in order, so an ad without children disappears. The
        // version and error tracker carry over through `toBuilder`.
        final List<Ad2> newAdList = new ArrayList<>(ads.size());
        if (!ads.isEmpty()) {
            for (final Ad2 ad : ads) {
                newAdList.addAll(ad.getChildAds());
            }
        }

        return toBuilder().setAds(newAdList).build();
    }

    /**
     * This is the mutable form of `Vast`. The version is held as the raw attribute string and
     * parsed only in `build`, and each ad is held as an `Ad2.AdHolder` so it can be rebuilt.
     */
    public static class VastBuilder {

        @Nullable
        public final String version;

        @Nullable
        public List<Ad2.AdHolder> ads;

        @Nullable
        public ErrorTracker.ErrorTrackerBuilder error;

        private VastBuilder(@NonNull final Vast vast) {
            // The version round-trips through `toString` here and `VastVersion.parse` in `build`.
            this.version = vast.version == null ? null : vast.version.toString();

            this.error = vast.error == null ? null : vast.error.toBuilder();

            this.ads = new ArrayList<>(vast.ads.size());
            for (final Ad2 ad : vast.ads) {
                // Null ads are skipped, so they never reach the rebuilt list.
                if (ad != null) {
                    this.ads.add(new Ad2.AdHolder(ad));
                }
            }
        }

        public VastBuilder(@NonNull final InputStream inputStream) throws IOException, XmlPullParserException {
            this(XmlUtils.newParser(inputStream));
        }

        public VastBuilder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {

            parser.require(XmlPullParser.START_TAG, null, "VAST");
            // The attribute may be absent, leaving the version null, which `parse` later rejects
            // with code 101.
            this.version = parser.getAttributeValue(null, "version");
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                final String name = parser.getName();
                boolean isParsed = false;
                // When several `Error` elements appear, the last one replaces the earlier
                // builders. `Ad` elements instead accumulate in document order.
                if ("Error".equalsIgnoreCase(name)) {
                    this.error = new ErrorTracker.ErrorTrackerBuilder(parser);
                    isParsed = true;
                } else if ("Ad".equalsIgnoreCase(name)) {
                    if (this.ads == null) {
                        this.ads = new ArrayList<>();
                    }
                    this.ads.add(new Ad2.AdHolder(parser));
                    isParsed = true;
                }
                // Unknown children are skipped whole, so the loop's end-tag check stops only at
                // the closing `VAST` tag.
                if (!isParsed) {
                    XmlUtils.skip(parser);
                }
            }
        }

        @NonNull
        public VastBuilder setAds(@Nullable final List<Ad2> ads) {

            // Null clears the ads, so `build` then produces a `Vast` with an empty ad list.
            if (ads == null) {
                this.ads = null;
            } else {
                this.ads = new ArrayList<>(ads.size());
                for (final Ad2 ad : ads) {
                    this.ads.add(new Ad2.AdHolder(ad));
                }
            }
            return this;
        }

        @NonNull
        public Vast build() {

            List<Ad2.AdHolder> holders = this.ads;

            // Holders whose `build` returns null are dropped. The error tracker is built fresh on
            // each call to `build`.
            final List<Ad2> ads = new ArrayList<>(holders == null ? 0 : holders.size());

            if (holders != null && !holders.isEmpty()) {
                for (final Ad2.AdHolder holder : holders) {
                    final Ad2 ad = holder.build();
                    if (ad != null) {
                        ads.add(ad);
                    }
                }
            }
            return new Vast(VastVersion.parse(version), this.error == null ? null : this.error.build(), ads);
        }
    }
}
