/*
 * Wraps an error tracking URL read from a VAST Error element and reports an error code to it. The
 * builder reads the URL from XML or copies it from an existing tracker, and fire() sends the
 * request in the background.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.HttpRequests;
import com.belbelix.sdk.vast.util.VASTLog;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class representing Error tracking URL for internal use.
 */
public class ErrorTracker {

    @NonNull
    public final String url;

    public ErrorTracker(@NonNull final String url) {
        this.url = url;
    }

    @NonNull
    public ErrorTrackerBuilder toBuilder() {
        return new ErrorTrackerBuilder(this);
    }

    /**
     * Builder used for constructing instances of {@link ErrorTracker}.
     */
    static class ErrorTrackerBuilder {

        /**
         * Final and set by both constructors; build() returns null when the text read from XML is
         * null.
         */
        @Nullable
        public final String url;

        private ErrorTrackerBuilder(@NonNull final ErrorTracker errorTracker) {
            this.url = errorTracker.url;
        }

        public ErrorTrackerBuilder(@NonNull final XmlPullParser parser)
                throws IOException, XmlPullParserException {

            // <Error>
            parser.require(XmlPullParser.START_TAG, null, "Error");

            // url
            url = XmlUtils.readText(parser);

            // </Error>
            parser.require(XmlPullParser.END_TAG, null, "Error");
        }

        @Nullable
        public ErrorTracker build() {
            return url == null ? null : new ErrorTracker(url);
        }
    }

    /**
     * Starts a new thread on each call, so the caller is not blocked and every call sends its own
     * request; the URL goes through UrlMacros with the given error code first.
     */
    public void fire(final int errorNumber) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream response = null;
                try {
                    response = HttpRequests.executeHttpCall(
                            UrlMacros.of(url)
                                    .setErrorCode(errorNumber)
                                    .resolve());

                } catch (IOException e) {
                    // A failed request is only logged; nothing is reported back to the caller of
                    // fire().
                    VASTLog.d("Failed to hit tracking endpoint <" + url + ">");
                } finally {
                    // The response body is never read; the stream is only closed to release it.
                    if (response != null) {
                        try {
                            response.close();
                        } catch (IOException ignore) {
                            // the response is not read, so a failed close is ignored
                        }
                    }
                }
            }
        }).start();
    }
}
