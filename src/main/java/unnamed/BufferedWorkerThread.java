package unnamed;

import java.util.LinkedList;

/**
 * Worker thread with buffered inputs and outputs.
 *
 * @param <I> Input type subclass.
 * @param <O> Output type subclass.
 * @param <E> Exception type.
 */
// 通用解码线程
public abstract class BufferedWorkerThread<I extends PooledTask, O extends PooledOutput, E extends Exception>
        extends Thread implements BufferedWorker<I, O, E> {

    /**
     * Guards every queue, pool, counter and flag below. The worker thread waits on it.
     */
    public final Object lock;
    public final LinkedList<I> queuedInputs;
    public final LinkedList<O> queuedOutputs;
    /**
     * Used as a stack with availableInputCount as its top. Buffers are taken from and returned to
     * the end.
     */
    public final I[] availableInputs;
    public final O[] availableOutputs;

    public int availableInputCount;
    public int availableOutputCount;

    public I currentInputBuffer;
    public E error;
    public boolean released;
    public boolean flushed;

    /**
     * @param inputs  Input buffers that will be queued/dequeued by this thread.
     * @param outputs Output buffers that will be queued/dequeued by this thread.
     */
    public BufferedWorkerThread(I[] inputs, O[] outputs) {
        lock = new Object();
        queuedInputs = new LinkedList<>();
        queuedOutputs = new LinkedList<>();

        // The caller's arrays are filled in place, and their lengths fix the pool sizes.
        // createInputBuffer and createOutputBuffer run before subclass fields are initialized.
        availableInputs = inputs;
        availableInputCount = inputs.length;
        for (int i = 0; i < availableInputCount; i++) {
            availableInputs[i] = createInputBuffer();
        }
        availableOutputs = outputs;
        availableOutputCount = outputs.length;
        for (int i = 0; i < availableOutputCount; i++) {
            availableOutputs[i] = createOutputBuffer();
        }
    }

    /**
     * Must be called from a thread other than this worker, because join on the worker itself never
     * returns. An interrupt during the wait is kept as the thread's interrupt flag.
     */
    @Override
    public void release() {
        synchronized (lock) {
            released = true;
            lock.notify();
        }
        try {
            join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Passes the value to every available input buffer; all inputs must be available.
     */
    public final void propagateOffset(int offset) {
        // Valid only when no input buffer is dequeued, queued or being decoded.
        Checks.checkState(availableInputCount == availableInputs.length);
        for (int i = 0; i < availableInputs.length; i++) {
            availableInputs[i].workerPool.applyOffset(offset);
        }
    }

    @Override
    public final I dequeueInputBuffer() throws E {
        synchronized (lock) {
            maybeThrowException();
            // Only one input buffer can be held at a time. It must be queued before the next
            // dequeue.
            Checks.checkState(currentInputBuffer == null);
            // Returns null while every input buffer is queued or being decoded.
            if (availableInputCount == 0) {
                return null;
            }
            I inputBuffer = availableInputs[--availableInputCount];
            inputBuffer.clear();
            currentInputBuffer = inputBuffer;
            return inputBuffer;
        }
    }

    @Override
    public final void queueInputBuffer(I inputBuffer) throws E {
        synchronized (lock) {
            maybeThrowException();
            Checks.checkArgument(inputBuffer == currentInputBuffer);
            queuedInputs.addLast(inputBuffer);
            maybeNotifyDecodeLoop();
            currentInputBuffer = null;
        }
    }

    @Override
    public final O dequeueOutputBuffer() throws E {
        synchronized (lock) {
            maybeThrowException();
            // Returns null when no decoded output is ready.
            return queuedOutputs.isEmpty() ? null : queuedOutputs.removeFirst();
        }
    }

    /**
     * Returns an output to the pool and wakes the loop if an input is waiting for it.
     */
    public void releaseOutputBuffer(O outputBuffer) {
        synchronized (lock) {
            availableOutputs[availableOutputCount++] = outputBuffer;
            maybeNotifyDecodeLoop();
        }
    }

    /**
     * Returns every held and queued buffer to the pools. The pair currently being decoded is in no
     * list, so the flushed flag makes the loop recycle its output.
     */
    @Override
    public final void flush() {
        synchronized (lock) {
            flushed = true;

            if (currentInputBuffer != null) {
                availableInputs[availableInputCount++] = currentInputBuffer;
                currentInputBuffer = null;
            }

            while (!queuedInputs.isEmpty()) {
                availableInputs[availableInputCount++] = queuedInputs.removeFirst();
            }

            while (!queuedOutputs.isEmpty()) {
                availableOutputs[availableOutputCount++] = queuedOutputs.removeFirst();
            }
        }
    }

    private void maybeThrowException() throws E {
        if (error != null) {
            throw error;
        }
    }

    private void maybeNotifyDecodeLoop() {
        if (canDecode()) {
            lock.notify();
        }
    }

    @Override
    public final void run() {
        // An interrupt while waiting becomes an unchecked exception that ends the thread.
        try {
            //======通过无限循环来完成解码
            while (decodeNext()) {
                // Do nothing.
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns false when released or after decode reports an error, which stops run.
     */
    private boolean decodeNext() throws InterruptedException {
        I inputBuffer;
        O outputBuffer;
        boolean flushed;
        synchronized (lock) {
            while (!released && !canDecode()) {
                lock.wait();
            }
            if (released) {
                return false;
            }
            // We're going to do some work.
            inputBuffer = queuedInputs.removeFirst();
            // canDecode guarantees a queued input and a free output at this point.
            outputBuffer = availableOutputs[--availableOutputCount];
            // The flag is read and cleared together, so decode sees each flush exactly once.
            flushed = this.flushed;
            this.flushed = false;
        }

        // The lock is not held between here and the next synchronized block, so callers can queue
        // and dequeue while decoding runs.
        outputBuffer.clear();
        if (inputBuffer.hasFlag(1)) {
            // Flag 1 is passed on without decoding.
            outputBuffer.addFlag(1);
        } else {
            if (inputBuffer.hasFlag(2)) {
                outputBuffer.addFlag(2);
            }

            // Do the work.
            error = decode(inputBuffer, outputBuffer, flushed);
            // On error the loop ends, and this input and output never return to the pools. Every
            // later queue or dequeue call throws the error.
            if (error != null) {
                synchronized (lock) {
                    return false;
                }
            }
        }
        synchronized (lock) {
            // Outputs carrying flag 2, or produced before a flush, are recycled instead of queued.
            if (!this.flushed && !outputBuffer.hasFlag(2)) {
                queuedOutputs.addLast(outputBuffer);
            } else {
                availableOutputs[availableOutputCount++] = outputBuffer;
            }
            // The input always goes back to the pool, whatever happened to the output.
            availableInputs[availableInputCount++] = inputBuffer;
        }
        return true;
    }

    private boolean canDecode() {
        // Work needs both a queued input and a free output buffer.
        return !queuedInputs.isEmpty() && availableOutputCount > 0;
    }

    /**
     * Creates a new input buffer instance for use with this thread.
     *
     * @return The new input buffer instance.
     */
    public abstract I createInputBuffer();

    /**
     * Creates a new output buffer instance for use with this thread.
     *
     * @return The new output buffer instance.
     */
    public abstract O createOutputBuffer();

    /**
     * Decodes the given input buffer.
     *
     * @param inputBuffer The buffer to decode.
     * @param outputBuffer The buffer to fill with decoded data.
     * @param decodeOnly Whether a flush happened since the previous decode.
     * @return An exception if one occurred, null if not.
     */
    public abstract E decode(I inputBuffer, O outputBuffer, boolean decodeOnly);

    /**
     * Listener for values of type {@code E}.
     *
     * @param <E> The type of the value.
     */
    public interface EventListener<E> {

        void onError(E error);
    }
}
