/*
 * Runnable that, on whatever thread runs it, shows the held toast through
 * CrossThreadToast.showDirect.
 */
package unnamed;

public class TargetRunnable implements Runnable {

  public final CrossThreadToast toast;

  public TargetRunnable(CrossThreadToast toast) {
    this.toast = toast;
  }

  @Override public void run() {
    CrossThreadToast.showDirect(toast);
  }
}
