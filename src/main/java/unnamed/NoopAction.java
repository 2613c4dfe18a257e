package unnamed;

import android.support.annotation.NonNull;

/** Simply swallows the result of the task. */
public final class NoopAction implements TaskContinuation {
  /**
   * The ddApiClient argument is not kept.
   */
  public NoopAction(ApiClientOwner ddApiClient) {}

  @Override
  public final Object then(@NonNull PendingTask task) throws Exception {
    // Anything getResult throws propagates from then. The value itself is discarded.
    task.getResult();
    return null;
  }
}
