/*
 * Buffers LogEvents in a blocking queue and hands them out in batches of at most batchSize. The
 * builder sizes the queue as batchSize times a multiplier, which is 10 when unset. When the
 * builder is made from an existing BatchQueue, it reuses that queue if the batch size is
 * unchanged; otherwise it copies the contents into a new bounded queue.
 */
package com.belbelix.sdk.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class BatchQueue {


    @NonNull
    @VisibleForTesting
    public final BlockingQueue<LogEvent> queue;

    public final int batchSize;


    @VisibleForTesting
    public BatchQueue(@NonNull BlockingQueue<LogEvent> queue, int batchSize) {
        this.queue = queue;
        this.batchSize = batchSize;
    }


    @NonNull
    public synchronized List<LogEvent> drain() {
        List<LogEvent> events = new LinkedList<>();
        // Moves up to batchSize events, oldest first. An empty queue gives an empty list, which
        // LogUploader.upload skips.
        queue.drainTo(events, batchSize);
        return events;
    }

    public synchronized boolean offer(@NonNull LogEvent event) {
        // This does not block: when the bounded queue is at capacity it returns false and the
        // event is not stored.
        return queue.offer(event);
    }

    public boolean isFull() {
        // This is not synchronized. It is true once at least one full batch is waiting, and that
        // makes the flush task loop again.
        return queue.size() >= this.batchSize;
    }

    @NonNull
    public BatchQueueBuilder newBuilder() {
        return new BatchQueueBuilder(this);
    }

    static class BatchQueueBuilder {

        @Nullable
        public Integer batchSize;

        @Nullable
        public BlockingQueue<LogEvent> queue;

        @Nullable
        public Integer queueMultiplier;

        public int queueBatchSize;

        public BatchQueueBuilder() {

        }

        public BatchQueueBuilder(@NonNull BatchQueue builder) {
            this.queueBatchSize = builder.batchSize;
            this.queue = builder.queue;
        }

        private BlockingQueue<LogEvent> obtainQueue(int queueSize, int batchSize) {
            BlockingQueue<LogEvent> queue;
            if (this.queue == null) {
                queue = new LinkedBlockingQueue<>(queueSize);
            } else if (queueBatchSize != batchSize) { // size change, we have to clone it
                queue = new LinkedBlockingQueue<>(queueSize);
                // Copies at most queueSize events, oldest first, into the new queue.
                this.queue.drainTo(queue, queueSize);
            } else {
                queue = this.queue; // no changes, just use the existing one
            }
            return queue;
        }

        @NonNull
        public BatchQueueBuilder setBatchSize(@NonNull Integer batchSize) {
            this.batchSize = batchSize;
            return this;
        }

        @NonNull
        public BatchQueue build() {
            if (batchSize == null) {
                throw new IllegalArgumentException("batchSize should be set!");
            }
            if (queueMultiplier == null) {
                this.queueMultiplier = 10;
            }
            // For example, a batchSize of 20 with the default multiplier gives a queue capacity of
            // 200.
            final int queueSize = batchSize * queueMultiplier;

            return new BatchQueue(obtainQueue(queueSize, batchSize), batchSize);
        }
    }
}
