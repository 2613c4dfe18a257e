package unnamed;

/**
 * Marks a pending request as timed out and finishes it, if it is still
 * pending.
 */
public final class TimeoutRunnable implements Runnable {

  public final RequestTracker owner;

  public final RequestTracker.PendingRequest state;

  public final AdCallbacks.Listener callback;

  public TimeoutRunnable(RequestTracker owner, RequestTracker.PendingRequest state, AdCallbacks.Listener callback) {
    this.owner = owner;
    this.state = state;
    this.callback = callback;
  }

  @Override
  public final void run() {
    // Only a request that is still pending times out, and one that has already finished is left
    // alone. The state is set to TIMED_OUT before finish runs.
    if (RequestTracker.PendingRequest.getState(state) == RequestTracker.State.PENDING) {
      RequestTracker.PendingRequest.setState(state, RequestTracker.State.TIMED_OUT);
      RequestTracker.finish(owner, callback, ResultCode.TIMEOUT);
    }
  }
}
