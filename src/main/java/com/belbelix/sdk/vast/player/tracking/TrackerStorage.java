package com.belbelix.sdk.vast.player.tracking;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.SparseArray;

import com.belbelix.sdk.vast.domain.TrackingEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class that represents a storage of {@link TrackingEvent} entries, indexed by event type in
 * {@link #eventsByType}.
 */
public class TrackerStorage {

    @NonNull
    @VisibleForTesting
    public final SparseArray<List<TrackingEvent>> eventsByType;

    @VisibleForTesting
    public TrackerStorage(@NonNull SparseArray<List<TrackingEvent>> eventsByType) {
        this.eventsByType = eventsByType;
    }

    /**
     * From all the events of specified type, get the ones that have not been fired yet and, when
     * a playhead and allowance are given, are due for firing. The returned events are marked as fired.
     *
     * @param eventType         the event type.
     * @param playheadMillis    the latest logged playhead in milliseconds, or -1.
     * @param durationAllowance the allowed window before/after the actual event offset to fire
     *                          within, or -1.
     * @return an unmodifiable {@link List} containing all the events that are due, or null if there
     * are no events of that type.
     */
    @Nullable
    public synchronized List<TrackingEvent> getEventsInRange(int eventType,
                                                             long playheadMillis,
                                                             long durationAllowance) {

        final List<TrackingEvent> result;

        // Synchronized, and getEvents uses the same lock, so two threads cannot both receive and
        // fire the same event.
        final List<TrackingEvent> trackingEvents = eventsByType.get(eventType);
        // Null only when no event of this type was ever stored. A known type with nothing due
        // yields an empty list.
        if (trackingEvents == null) {
            return null;
        }

        result = new ArrayList<>();
        for (TrackingEvent trackingEvent : trackingEvents) {
            // Skips events already fired. A -1 for either the playhead or the allowance disables
            // the due check.
            if (trackingEvent.isFired() || playheadMillis != -1
                    && durationAllowance != -1 && !trackingEvent.isDue(durationAllowance,
                    playheadMillis)) {
                continue;
            }

            // ArrayList.add always returns true, so every returned event is marked fired here,
            // before any request is sent.
            trackingEvent.fired = result.add(trackingEvent);
        }

        return Collections.unmodifiableList(result);
    }


    /**
     * Gets the not yet fired entries of the given type from the {@link #eventsByType} map.
     *
     * @param eventType the event type.
     * @return all entries as an unmodifiable {@link List}, or null if there are none of that type.
     */
    @Nullable
    public synchronized List<TrackingEvent> getEvents(int eventType) {
        return getEventsInRange(eventType, -1, -1);
    }

    /**
     * A builder that collects {@link TrackingEvent} entries and constructs a storage with them
     * on {@link #build()}.
     */
    public static class StorageBuilder {

        @Nullable
        public List<TrackingEvent> events;

        public StorageBuilder() {

        }

        /**
         * Sets the {@link TrackingEvent} entries to be used to construct the storage.
         *
         * @param events a {@link List} of events.
         */
        public @NonNull
        StorageBuilder setEvents(@NonNull final List<TrackingEvent> events) {
            // Copied, so later changes to the caller's list do not reach the storage. The event
            // objects are shared, and so is their fired state.
            this.events = new ArrayList<>(events);
            return this;
        }

        /**
         * Constructs the storage, grouping all the entries set so far by their type.
         *
         * @return a new {@link TrackerStorage}.
         */
        public @NonNull
        TrackerStorage build() {
            final List<TrackingEvent> setEvents = events != null ?
                    events : Collections.<TrackingEvent>emptyList();

            // Groups events by type and keeps input order within each type. Duplicate entries are
            // kept.
            final SparseArray<List<TrackingEvent>> eventsByType = new SparseArray<>();
            for (final TrackingEvent trackingEvent : setEvents) {
                final int type = trackingEvent.type;

                List<TrackingEvent> events = eventsByType.get(type);

                if (events == null) {
                    events = new ArrayList<>();
                    eventsByType.append(type, events);
                }

                events.add(trackingEvent);
            }
            return new TrackerStorage(eventsByType);
        }
    }
}
