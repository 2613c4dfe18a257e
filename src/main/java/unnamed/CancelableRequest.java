package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * A request that always reports itself as canceled. When checked, it clears
 * the cache and posts the optional runnable to the front of the main
 * thread's queue.
 */
public class CancelableRequest extends BaseRequest<Object> {

  public final RequestCache cache;
  public final Runnable onCancel;

  public CancelableRequest(RequestCache cache, Runnable onCancel) {
    super(0, null, null);
    this.cache = cache;
    this.onCancel = onCancel;
  }

  @Override
  public ParsedResponse<Object> parseNetworkResponse(RawResponse response) {
    return null;
  }

  @Override
  public void deliverResponse(Object response) {}

  @Override
  public BaseRequest.Priority getPriority() {
    return BaseRequest.Priority.IMMEDIATE;
  }

  /**
   * Each check clears the cache and posts onCancel again, so onCancel can run once per call.
   * Always returns true.
   */
  @Override
  public boolean isCanceled() {
    // Clear the cache and run the cancel callback on the main thread.
    cache.clear();

    if (onCancel != null) {
      Handler handler = new Handler(Looper.getMainLooper());
      // Posting at the front makes onCancel run before other pending main-thread work.
      handler.postAtFrontOfQueue(onCancel);
    }
    return true;
  }
}
