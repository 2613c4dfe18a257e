/*
 * Completes a TaskCompleter: success sets a null Void result, and failure sets the given Status.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class StatusCallback extends BaseCallback {

  public final ResultApi.TaskCompleter completer;

  public StatusCallback(ResultApi.TaskCompleter completer) {
    super();
    this.completer = completer;
  }

  @Override
  public final void onSuccess() {
    // The cast fixes the static type of the null argument to Void.
    this.completer.setResult((Void) null);
  }

  @Override
  public final void onFailure(Status status) {
    this.completer.setResult(status);
  }
}
