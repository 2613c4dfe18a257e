/*
 * When run, tells the fragment's list view that a focusable view is available, passing the list
 * itself.
 */
package unnamed;

public class ViewFocusTask implements Runnable {

    public final BaseSettingsFragment view;

    public ViewFocusTask(BaseSettingsFragment view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.getListView().focusableViewAvailable(view.getListView());
    }
}
