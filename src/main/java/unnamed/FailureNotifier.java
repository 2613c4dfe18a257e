/*
 * Runnable that captures an owner, a request, a callback and an exception when it is built. When
 * run, it passes all four to WhisperPlayImpl.callInvokeListener, so the failure report can be
 * deferred until run is called.
 */
package unnamed;

/** A task that reports a failure to a callback through its owner. */
public class FailureNotifier implements Runnable {
  public final WhisperPlayImpl owner;
  public final Request request;
  public final WhisperPlayImpl.CallbackFunction callback;
  public final Exception cause;

  public FailureNotifier(
      WhisperPlayImpl owner,
      Request request,
      WhisperPlayImpl.CallbackFunction callback,
      Exception cause) {
    this.owner = owner;
    this.request = request;
    this.callback = callback;
    this.cause = cause;
  }

  @Override public void run() {
    WhisperPlayImpl.callInvokeListener(owner, request, callback, cause);
  }
}
