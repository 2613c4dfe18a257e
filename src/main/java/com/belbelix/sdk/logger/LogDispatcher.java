/*
 * Collects log events in a BatchQueue and uploads them from a scheduled executor. An enqueue arms
 * a one-shot flush task, delayed by intervalMillis, whenever none is pending. The task uploads one
 * batch and keeps draining while a full batch remains; after that, the next enqueue schedules
 * another flush. The builder requires an endpoint, a batch size and an interval. When built from
 * an existing dispatcher, it carries over that dispatcher's executor, pending future and queue.
 */
package com.belbelix.sdk.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.belbelix.sdk.network.http.HttpClient;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LogDispatcher {


    @NonNull
    public final BatchQueue queue;


    @NonNull
    public final LogUploader uploader;


    @NonNull
    public final ScheduledExecutorService executor;


    public final long intervalMillis;


    @Nullable
    public ScheduledFuture future;


    @VisibleForTesting
    public LogDispatcher(@NonNull LogUploader uploader, @NonNull BatchQueue queue,
                  @NonNull ScheduledExecutorService executor,
                  @Nullable ScheduledFuture future,
                  long intervalMillis) {
        this.queue = queue;
        this.uploader = uploader;
        this.executor = executor;
        this.future = future;
        this.intervalMillis = intervalMillis;
    }

    @NonNull
    public LogDispatcherBuilder newBuilder() {
        return new LogDispatcherBuilder(this);
    }

    /**
     * Synchronized so two callers cannot both see no pending future and schedule two flushes.
     */
    public synchronized void enqueue(@NonNull LogEvent event) {
        // The offer result is ignored, so an event that finds the queue full is not stored and
        // nothing reports it.
        queue.offer(event);

        // Events enqueued while a flush is pending join that flush instead of scheduling their
        // own.
        if (future == null || future.isDone()) {
            future = this.executor.schedule(new FlushTask(), intervalMillis, TimeUnit.MILLISECONDS);
        }
    }


    class FlushTask implements Runnable {

        public FlushTask() {

        }

        @Override
        public void run() {
            // The do-while uploads at least one batch, even an empty one, which upload ignores.
            // With 45 queued events and batch size 20, it sends 20, sees 25 ≥ 20, sends 20 more,
            // and then stops. The remaining 5 wait until a later enqueue schedules another flush.
            do {
                uploader.upload(queue.drain());
            } while (queue.isFull());
        }
    }

    static class LogDispatcherBuilder {

        @Nullable
        public BatchQueue.BatchQueueBuilder queueBuilder;

        @Nullable
        public String endpoint;

        @Nullable
        public Integer batchSize;

        @Nullable
        public ScheduledExecutorService executor;

        @Nullable
        public Long sendInterval;

        @Nullable
        public ScheduledFuture future;


        public LogDispatcherBuilder() {

        }

        public LogDispatcherBuilder(@NonNull LogDispatcher dispatcher) {
            // Starts from the current queue's builder so pending events can carry over into the
            // new dispatcher.
            this.queueBuilder = LogDispatcher.getQueue(dispatcher).newBuilder();
            this.executor = LogDispatcher.getExecutor(dispatcher);
            // Keeps the pending future, so the new dispatcher schedules nothing until that earlier
            // flush is done.
            this.future = LogDispatcher.getFuture(dispatcher);
        }


        @NonNull
        public LogDispatcherBuilder setBatchSize(@Nullable Integer batchSize) {
            this.batchSize = batchSize;
            return this;
        }

        @NonNull
        public LogDispatcherBuilder setSendInterval(@Nullable Long sendInterval) {
            this.sendInterval = sendInterval;
            return this;
        }


        @NonNull
        public LogDispatcherBuilder setEndpoint(@Nullable String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        @NonNull
        public LogDispatcher build() {

            // TextUtils.isEmpty rejects both a null endpoint and an empty one.
            if (TextUtils.isEmpty(endpoint) || batchSize == null || sendInterval == null) {
                throw new IllegalArgumentException(
                        "endpoint, batchSize and sendInterval should be set!"
                );
            }

            // A new HttpClient and uploader are created on every build, so a changed endpoint
            // takes effect.
            LogUploader logUploader = new LogUploader(new HttpClient(), endpoint);


            if (queueBuilder == null) {
                queueBuilder = new BatchQueue.BatchQueueBuilder();
            }
            // The batch size is always set here. In obtainQueue it decides whether the
            // carried-over queue is reused or copied.
            queueBuilder = queueBuilder.setBatchSize(batchSize);

            if (executor == null) {
                // A single-thread executor means flush tasks scheduled on it never run at the same
                // time.
                executor = Executors.newSingleThreadScheduledExecutor();
            }

            return new LogDispatcher(
                    logUploader,
                    queueBuilder.build(),
                    executor,
                    future,
                    sendInterval
            );
        }

    }

    /**
     * Static accessors that the builder uses to read another dispatcher's state.
     */
    @VisibleForTesting
    @NonNull
    public static BatchQueue getQueue(@NonNull LogDispatcher inst) {
        return inst.queue;
    }

    @VisibleForTesting
    @NonNull
    public static LogUploader getUploader(@NonNull LogDispatcher inst) {
        return inst.uploader;
    }

    @VisibleForTesting
    @NonNull
    public static ScheduledExecutorService getExecutor(@NonNull LogDispatcher inst) {
        return inst.executor;
    }

    @VisibleForTesting
    @Nullable
    public static ScheduledFuture getFuture(@NonNull LogDispatcher inst) {
        return inst.future;
    }
}
