package com.belbelix.sdk.vast.player.tracking;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.vast.domain.TrackingEvent;
import com.belbelix.sdk.vast.domain.VastMediaModel;
import com.belbelix.sdk.vast.domain.VastModel;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class is responsible for tracking VAST events given by a {@link VastModel}. Each
 * tracking event is fired only once.
 */
public class EventTracker {

    /**
     * Fired state lives in the storage's events, so each tracking event is sent at most once.
     */
    @NonNull
    public final TrackerStorage storage;
    /**
     * Every tracking request runs on this executor. Track calls return without waiting for the
     * HTTP result.
     */
    @NonNull
    public final ExecutorService executorService;
    @NonNull
    public final HttpClient httpClient;
    /**
     * Fills the asset URI macro of every tracking url. Builder.build never lets it be empty.
     */
    @NonNull
    public final String mediaUrl;


    private EventTracker(@NonNull TrackerStorage storage,
                         @NonNull HttpClient httpClient,
                         @NonNull ExecutorService executorService,
                         @NonNull String mediaUrl) {

        this.storage = storage;
        this.httpClient = httpClient;
        this.executorService = executorService;
        this.mediaUrl = mediaUrl;
    }

    /**
     * These overloads pass either an offset or an error code. A long argument boxes to Long and an
     * Integer picks the error overload, while a bare null would be ambiguous.
     */
    private void trackEvents(@Nullable final List<TrackingEvent> events) {
        trackEvents(events, null, null);
    }

    private void trackEvents(@Nullable final List<TrackingEvent> events,
                             @Nullable final Integer errorCode) {
        trackEvents(events, null, errorCode);
    }

    private void trackEvents(@Nullable final List<TrackingEvent> events,
                             @Nullable final Long offsetMillis) {
        trackEvents(events, offsetMillis, null);
    }

    /**
     * Null or empty lists send nothing, and so do lists where no event has a url. The storage has
     * already marked these events fired, so a failed request is not retried.
     */
    private void trackEvents(@Nullable final List<TrackingEvent> events,
                             @Nullable final Long offsetMillis,
                             @Nullable final Integer errorCode) {
        if (events == null || events.isEmpty()) {
            return;
        }
        final TrackingTask task = new TrackingTask.TrackingRequestBuilder()
                .setEvents(events)
                .setMediaUrl(mediaUrl)
                .setErrorCode(errorCode)
                .setOffsetMillis(offsetMillis)
                .build(httpClient);
        if (task == null) {
            return;
        }
        // Submission is asynchronous, and requests from separate calls may complete in any order.
        executorService.submit(task);
    }

    /**
     * Null when the model has no media url. Each call creates its own cached thread pool and HTTP
     * client, and the model's trackings are copied into the storage.
     */
    @Nullable
    public static EventTracker buildDefault(@NonNull final VastModel model) {
        return new Builder()
                .setExecutorService(Executors.newCachedThreadPool())
                .setHttpClient(new HttpClient())
                .setVastModel(model)
                .setTrackerStorage(
                        new TrackerStorage.StorageBuilder()
                                .setEvents(model.trackings))
                .build();
    }

    /**
     * @param playheadMillis    latest known playhead offset in milliseconds
     * @param durationAllowance how much off target can this action be while firing
     */
    public void click(final long playheadMillis,
                      final long durationAllowance) {
        // Fires the unfired type 3 events that are due at this playhead, and playheadMillis also
        // fills the playhead macro. If -1 is passed for either argument, the due check is skipped
        // and every unfired event of the type fires. The same holds for every playhead method
        // below.
        final List<TrackingEvent> events = storage.getEventsInRange(3,
                playheadMillis, durationAllowance);
        trackEvents(events, playheadMillis);
    }

    /**
     * Tracks the close events.
     *
     * @param playheadMillis    latest known playhead offset in milliseconds
     * @param durationAllowance how much off target can this action be while firing
     */
    public void close(final long playheadMillis,
                      final long durationAllowance) {
        final List<TrackingEvent> events = storage.getEventsInRange(15, playheadMillis,
                durationAllowance);
        trackEvents(events, playheadMillis);
    }

    /**
     * Tracks the close linear events.
     *
     * @param playheadMillis    latest known playhead offset in milliseconds
     * @param durationAllowance how much off target can this action be while firing
     */
    public void closeLinear(final long playheadMillis,
                            final long durationAllowance) {
        final List<TrackingEvent> events = storage.getEventsInRange(16, playheadMillis,
                durationAllowance);
        trackEvents(events, playheadMillis);
    }

    /**
     * Tracks the companion click events.
     */
    public void companionClick() {
        // Fires every unfired event of this type at once, with no playhead or error code in the
        // macros.
        final List<TrackingEvent> events = storage.getEvents(6);
        trackEvents(events);
    }

    /**
     * Tracks the companion impression events.
     */
    public void companionImpression() {
        final List<TrackingEvent> events = storage.getEvents(19);
        trackEvents(events);
    }

    /**
     * Tracks the complete events.
     */
    public void complete() {
        final List<TrackingEvent> events = storage.getEvents(12);
        trackEvents(events);
    }

    /**
     * Tracks the creative view events.
     *
     * @param playheadMillis    latest known playhead offset in milliseconds
     * @param durationAllowance how much off target can this action be while firing
     */
    public void creativeView(final long playheadMillis,
                             final long durationAllowance) {
        final List<TrackingEvent> events = storage.getEventsInRange(7, playheadMillis,
                durationAllowance);
        trackEvents(events, playheadMillis);
    }

    /**
     * Tracks the error events with the given error code.
     */
    public void error(@NonNull final Integer errorCode) {
        // Error events also fire only once: a second error call sends nothing, whatever its code.
        final List<TrackingEvent> events = storage.getEvents(1);
        trackEvents(events, errorCode);
    }

    /**
     * Tracks the first quartile events.
     *
     * @param playheadMillis    latest known playhead offset in milliseconds
     * @param durationAllowance how much off target can this action be while firing
     */
    public void firstQuartile(final long playheadMillis,
                              final long durationAllowance) {
        final List<TrackingEvent> events = storage.getEventsInRange(9, playheadMillis,
                durationAllowance);
        trackEvents(events, playheadMillis);
    }

    /**
     * Tracks the icon click events.
     */
    public void iconClick() {
        final List<TrackingEvent> events = storage.getEvents(5);
        trackEvents(events);
    }

    /**
     * Tracks the icon impression events.
     */
    public void iconImpression() {
        final List<TrackingEvent> events = storage.getEvents(4);
        trackEvents(events);
    }

    /**
     * Tracks the impression events.
     *
     * @param playheadMillis    latest known playhead offset in milliseconds
     * @param durationAllowance how much off target can this action be while firing
     */
    public void impression(final long playheadMillis,
                           final long durationAllowance) {
        final List<TrackingEvent> events = storage.getEventsInRange(2, playheadMillis,
                durationAllowance);
        trackEvents(events, playheadMillis);
    }

    /**
     * Tracks the midpoint events.
     *
     * @param playheadMillis    latest known playhead offset in milliseconds
     * @param durationAllowance how much off target can this action be while firing
     */
    public void midPoint(final long playheadMillis,
                         final long durationAllowance) {
        final List<TrackingEvent> events = storage.getEventsInRange(10, playheadMillis,
                durationAllowance);
        trackEvents(events, playheadMillis);
    }

    /**
     * Tracks the pause events.
     *
     * @param playheadMillis    latest known playhead offset in milliseconds
     * @param durationAllowance how much off target can this action be while firing
     */
    public void pause(final long playheadMillis,
                      final long durationAllowance) {
        final List<TrackingEvent> events = storage.getEventsInRange(13, playheadMillis,
                durationAllowance);
        trackEvents(events, playheadMillis);
    }

    /**
     * Tracks the progress events.
     *
     * @param playheadMillis    latest known playhead offset in milliseconds
     * @param durationAllowance how much off target can this action be while firing
     */
    public void progress(final long playheadMillis,
                         final long durationAllowance) {
        // Each call fires only the progress events whose offset is due at this playhead, so the
        // others stay pending for later calls.
        final List<TrackingEvent> events = storage.getEventsInRange(17, playheadMillis,
                durationAllowance);
        trackEvents(events, playheadMillis);
    }

    /**
     * Tracks the resume events.
     *
     * @param playheadMillis    latest known playhead offset in milliseconds
     * @param durationAllowance how much off target can this action be while firing
     */
    public void resume(final long playheadMillis,
                       final long durationAllowance) {
        final List<TrackingEvent> events = storage.getEventsInRange(14, playheadMillis,
                durationAllowance);
        trackEvents(events, playheadMillis);
    }

    /**
     * Tracks the skip events.
     *
     * @param playheadMillis    latest known playhead offset in milliseconds
     * @param durationAllowance how much off target can this action be while firing
     */
    public void skip(final long playheadMillis,
                     final long durationAllowance) {
        final List<TrackingEvent> events = storage.getEventsInRange(18, playheadMillis,
                durationAllowance);
        trackEvents(events, playheadMillis);
    }

    /**
     * Tracks the start events.
     *
     * @param playheadMillis    latest known playhead offset in milliseconds
     * @param durationAllowance how much off target can this action be while firing
     */
    public void start(final long playheadMillis,
                      final long durationAllowance) {
        final List<TrackingEvent> events = storage.getEventsInRange(8, playheadMillis,
                durationAllowance);
        trackEvents(events, playheadMillis);
    }

    /**
     * Tracks the third quartile events.
     *
     * @param playheadMillis    latest known playhead offset in milliseconds
     * @param durationAllowance how much off target can this action be while firing
     */
    public void thirdQuartile(final long playheadMillis,
                              final long durationAllowance) {
        final List<TrackingEvent> events = storage.getEventsInRange(11, playheadMillis,
                durationAllowance);
        trackEvents(events, playheadMillis);
    }

    /**
     * Fields may be set in any order, and nothing is checked until build.
     */
    public static class Builder {
        @Nullable
        public HttpClient httpClient;
        @Nullable
        public TrackerStorage.StorageBuilder storageBuilder;
        @Nullable
        public VastModel vastModel;
        @Nullable
        public ExecutorService executorService;

        @NonNull
        public Builder setExecutorService(@Nullable ExecutorService executorService) {
            this.executorService = executorService;
            return this;
        }

        @NonNull
        public Builder setHttpClient(@Nullable HttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        @NonNull
        public Builder setTrackerStorage(@Nullable TrackerStorage.StorageBuilder storageBuilder) {
            this.storageBuilder = storageBuilder;
            return this;
        }

        @NonNull
        public Builder setVastModel(@Nullable VastModel vastModel) {
            this.vastModel = vastModel;
            return this;
        }

        /**
         * Returns null when the model, executor or HTTP client is missing, or when the model has
         * no media url.
         */
        @Nullable
        public EventTracker build() {
            if (vastModel == null
                    || executorService == null
                    || httpClient == null) {
                return null;
            }
            final VastMediaModel vastMediaModel = vastModel.mediaModel;
            final String mediaUrl;
            if (vastMediaModel == null) {
                mediaUrl = null;
            } else {
                mediaUrl = vastMediaModel.mediaUrl;
            }
            if (TextUtils.isEmpty(mediaUrl)) {
                return null;
            }
            final TrackerStorage.StorageBuilder localBuilder;
            // Without a storage builder the tracker holds no events, and every tracking call does
            // nothing.
            if (storageBuilder == null) {
                localBuilder = new TrackerStorage.StorageBuilder();
            } else {
                localBuilder = storageBuilder;
            }
            return new EventTracker(localBuilder.build(), httpClient, executorService, mediaUrl);
        }
    }

}
