/*
 * Turns log calls at or above its level into LogEvents and hands them to a LogDispatcher for
 * batched upload. Each event gets injected meta, then the call's extra pairs, then any stacktrace.
 * The builder makes a new dispatcher on each build. Built from an existing channel, it keeps the
 * old metaInjector and derives the dispatcher builder from the old dispatcher, so the queue,
 * executor and pending flush carry over. build returns null when no level is set.
 */
package com.belbelix.sdk.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

public class RemoteChannel extends BaseLogger {

    @NonNull
    public final LogDispatcher dispatcher;

    @Nullable
    public final MetaInjector metaInjector;


    @VisibleForTesting
    public RemoteChannel(@NonNull LogLevel level, @Nullable MetaInjector metaInjector,
                  @NonNull LogDispatcher dispatcher) {
        super(level);
        this.metaInjector = metaInjector;
        this.dispatcher = dispatcher;
    }


    public void log(@NonNull LogLevel eventLevel, @NonNull String message, @Nullable Throwable throwable,
             @Nullable String... extra) {
        // Uses the same ordinal ordering as the device channel. At level WARN, WARN and ERROR
        // events pass and DEBUG is dropped; a channel at PRIVATE accepts every level.
        if (eventLevel.ordinal() >= level.ordinal()) {
            LogEvent event = new LogEvent(eventLevel.toString(), message);
            if (metaInjector != null) {
                // Injected meta goes in first, so the call's own extra pairs and the stacktrace,
                // added after it, win on a clashing key.
                metaInjector.injectMeta(event);
            }
            event.addExtraMeta(extra);
            event.addThrowableMeta(throwable);
            // The event is lost if the dispatcher's queue is full.
            dispatcher.enqueue(event);
        }
    }

    @NonNull
    public RemoteChannelBuilder newBuilder() {
        return new RemoteChannelBuilder(this);
    }


    public static class RemoteChannelBuilder {

        @Nullable
        public LogDispatcher.LogDispatcherBuilder dispatcherBuilder;

        @Nullable
        public MetaInjector metaInjector;

        @Nullable
        public LogLevel level;

        @Nullable
        public Integer batchSize;

        @Nullable
        public String endpoint;

        @Nullable
        public Long sendInterval;

        public RemoteChannelBuilder() {

        }

        public RemoteChannelBuilder(@NonNull RemoteChannel channel) {
            // Starts from the old dispatcher's builder so its queued events, executor and pending
            // future move into the rebuilt channel.
            this.dispatcherBuilder = RemoteChannel.getDispatcher(channel).newBuilder();
            this.metaInjector = RemoteChannel.getMetaInjector(channel);
        }


        @NonNull
        public RemoteChannelBuilder setLevel(@Nullable LogLevel level) {
            this.level = level;
            return this;
        }

        @NonNull
        public RemoteChannelBuilder setMetaInjector(@Nullable MetaInjector metaInjector) {
            this.metaInjector = metaInjector;
            return this;
        }

        @NonNull
        public RemoteChannelBuilder setBatchSize(@Nullable Integer batchSize) {
            this.batchSize = batchSize;
            return this;
        }

        @NonNull
        public RemoteChannelBuilder setSendInterval(@Nullable Long sendInterval) {
            this.sendInterval = sendInterval;
            return this;
        }

        @NonNull
        public RemoteChannelBuilder setEndpoint(@Nullable String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        @Nullable
        public RemoteChannel build() {
            if (level == null) {
                // No level means no channel; Logger stores this null, which turns remote logging
                // off.
                return null;
            }

            if (dispatcherBuilder == null) {
                dispatcherBuilder = new LogDispatcher.LogDispatcherBuilder();
            }

            // Batch size, endpoint and interval are passed on even when null, so
            // LogDispatcherBuilder.build throws IllegalArgumentException if any is missing or the
            // endpoint is empty.
            return new RemoteChannel(
                    level,
                    metaInjector,
                    dispatcherBuilder
                            .setBatchSize(batchSize)
                            .setEndpoint(endpoint)
                            .setSendInterval(sendInterval)
                            .build()
            );
        }
    }

    /**
     * Static accessors that the builder uses to read a channel's dispatcher and injector.
     */
    @NonNull
    @VisibleForTesting
    public static LogDispatcher getDispatcher(@NonNull RemoteChannel channel) {
        return channel.dispatcher;
    }

    @Nullable
    @VisibleForTesting
    public static MetaInjector getMetaInjector(@NonNull RemoteChannel channel) {
        return channel.metaInjector;
    }

}
