/*
 * A Runnable that runs PreferenceStore.Guard.check, then saves the helper's session time as a long
 * under the key "sest_totta".
 */
package unnamed;

public final class SessionTimeSaver implements Runnable {

  public final ApplicationHelper helper;

  public SessionTimeSaver(ApplicationHelper helper) {
    this.helper = helper;
  }

  @Override
  public final void run() {
    PreferenceStore.Guard.check();
    PrefsManager.apply(PrefsManager.getInstance().getStore().edit().putLong("sest_totta", ApplicationHelper.getSessionTime(this.helper)));
  }

}
