/*
 * Turns a list of tracking events into resolved URLs and sends one GET request per URL, on
 * whatever thread runs the task. TrackingRequestBuilder collects the events along with an optional
 * playhead offset, media URL and error code, and substitutes them into each event URL through
 * UrlMacros. It returns null when nothing remains to send. EventTracker submits the built task to
 * its executor.
 */
package com.belbelix.sdk.vast.player.tracking;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.http.HttpMethod;
import com.belbelix.sdk.network.http.HttpRequest;
import com.belbelix.sdk.vast.domain.TrackingEvent;
import com.belbelix.sdk.vast.domain.UrlMacros;
import com.belbelix.sdk.vast.util.VASTLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The task that runs to track an event.
 */
public class TrackingTask implements Runnable {
    @NonNull
    public final HttpClient httpClient;
    @VisibleForTesting
    @NonNull
    public final List<String> urls;

    /**
     * Private, so instances come only from TrackingRequestBuilder.build, which never passes an
     * empty urls list.
     */
    private TrackingTask(@NonNull final HttpClient httpClient,
                         @NonNull final List<String> urls) {
        this.httpClient = httpClient;
        this.urls = urls;
    }

    @Override
    public void run() {
        // Requests run one after another in list order. A failure on one URL is logged, and the
        // loop moves on to the next.
        for (final String url : urls) {
            try {
                VASTLog.d("Trying to track event: url [" + url + "]");
                // create the request
                final HttpRequest request = new HttpRequest.Builder()
                        .setHttpMethod(HttpMethod.GET)
                        .setUrl(url)
                        .build();

                // perform it
                VASTLog.d("Tracking event: url [" + url + "], statusCode [" + httpClient.execute(request).getStatusCode() + "]");
            } catch (final IOException e) {
                // Only IOException is caught here; any other exception thrown while building or
                // executing a request ends the loop and leaves the remaining URLs unsent.
                VASTLog.d("Failed to track event: url: [" + url + "], reason [" + e.getMessage() + "]");
            }
        }
    }

    static class TrackingRequestBuilder {
        @NonNull
        public TrackingRequestBuilder setErrorCode(@Nullable final Integer errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        @NonNull
        public TrackingRequestBuilder setOffsetMillis(@Nullable final Long offsetMillis) {
            this.offsetMillis = offsetMillis;
            return this;
        }

        @Nullable
        public List<TrackingEvent> events;
        @Nullable
        public String mediaUrl;
        @Nullable
        public Long offsetMillis;
        @Nullable
        public Integer errorCode;

        public TrackingRequestBuilder() {

        }

        @NonNull
        public TrackingRequestBuilder setMediaUrl(@NonNull final String mediaUrl) {
            this.mediaUrl = mediaUrl;
            return this;
        }

        @NonNull
        public TrackingRequestBuilder setEvents(@NonNull final List<TrackingEvent> events) {
            // The list is wrapped without copying, so changes the caller makes to it before build
            // runs still show through.
            this.events = Collections.unmodifiableList(events);
            return this;
        }

        @Nullable
        public TrackingTask build(@NonNull final HttpClient httpClient) {
            // Null or empty events give no task, and EventTracker submits nothing when build
            // returns null.
            if (events == null || events.isEmpty()) {
                return null;
            }

            final List<String> urls = new ArrayList<>();
            for (final TrackingEvent event : events) {
                final String eventUrl = event.url;
                // Events with a null or empty URL are skipped; if every event is skipped, the urls
                // list stays empty and build returns null.
                if (TextUtils.isEmpty(eventUrl)) {
                    continue;
                }
                // Each value stays null unless its setter was called. EventTracker sets
                // offsetMillis for playhead-based events and errorCode only from error().
                final String url = UrlMacros.of(eventUrl)
                        .setPlayheadMillis(offsetMillis)
                        .setAssetUri(mediaUrl)
                        .setErrorCode(errorCode)
                        .resolve();
                urls.add(url);
            }

            if (urls.isEmpty()) {
                return null;
            }

            return new TrackingTask(httpClient, urls);
        }
    }
}
