package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A {@link ThreadRequest} executor backed by a thread pool with {@link java.util.concurrent.LinkedBlockingQueue}.
 */
public final class ThreadQueueExecutor implements ThreadRequest.Listener {
    public final ArrayDeque<ThreadRequest> pendingRequests = new ArrayDeque<>();
    public final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    /**
     * The pool has one core and one maximum thread. The 1-second keep-alive only applies to
     * threads above the core size, so it has no effect here. The work queue is unbounded.
     */
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, this.workQueue);

    public ThreadRequest activeRequest = null;

    /**
     * Submit a request to this executor. This executor only runs one request at a time. If more than one
     * request is submitted, newer ones are queued after previous ones.
     *
     * @param request The request that needs to be executed.
     */
    public final void submit(ThreadRequest request) {
        // The listener is set before queuing, so finishing this request advances the queue.
        request.setListener(this);
        this.pendingRequests.add(request);

        // A request starts at once only when none is active. These fields are not synchronized, so
        // submit and onRequestFinished are expected on one thread.
        if (this.activeRequest == null) {
            this.runNextRequest();
        }
    }

    @Override
    public final void onRequestFinished() {
        this.activeRequest = null;
        this.runNextRequest();
    }

    private void runNextRequest() {
        // An empty queue leaves activeRequest null, so the next submit starts its request
        // immediately.
        this.activeRequest = this.pendingRequests.poll();

        if (this.activeRequest != null) {
            this.activeRequest.start(this.executor);
        }
    }
}
