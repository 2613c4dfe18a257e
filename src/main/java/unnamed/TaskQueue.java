/*
 * Runs BaseRequests one at a time in arrival order. Each request is attached to this queue, and
 * finishing one triggers the next on a single-thread executor.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskQueue implements BaseRequest.QueueListener {

	public final ArrayDeque<BaseRequest> pending = new ArrayDeque<BaseRequest>();

	public BaseRequest current = null;
	public final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
	public final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, workQueue);


	private void startNext() {

		current = pending.poll();
		if(current != null) {
			current.execute(executor);
		}
	}

	@Override
	public void onRequestFinished(BaseRequest request) {

		current = null;
		startNext();
	}

	/**
	 * Adds a request to the queue, starting it if necessary.
	 */
	public void enqueue(BaseRequest request) {

		// Attaching comes first so the request can report its finish back through
		// onRequestFinished.
		request.attach(this);
		pending.add(request);

		// If a request is already running, the new one waits until onRequestFinished starts it.
		if(current == null) {
			startNext();
		}
	}
}
