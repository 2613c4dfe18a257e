package unnamed;

public class TargetRunnable extends BaseTask {

  public final CrossThreadToast toast;

  public TargetRunnable(CrossThreadToast toast) {
    this.toast = toast;
  }

  /**
   * Showing the toast is deferred until this task runs.
   */
  @Override public void run() {
    CrossThreadToast.show(toast);
  }
}
