/*
 * Runnable that passes null to ActionHelper.setService for the holder's helper, then calls
 * ActionHelper.onServiceCleared on that same helper.
 */
package unnamed;

public final class ActionTask implements Runnable {
  public ActionTask(ActionHolder parent) {
    this.parent = parent;
  }

  @Override
  public final void run() {
    ActionHelper.setService(parent.helper, (RemoteService) null);
    ActionHelper.onServiceCleared(parent.helper);
  }

  public final ActionHolder parent;
}
