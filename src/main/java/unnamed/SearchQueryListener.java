/*
 * Search box listener that acts only on submission: it collapses the search action view found in
 * the given menu and starts the search screen with the trimmed query.
 */
package unnamed;

import android.view.Menu;
import android.support.v7.widget.SearchView;

import mx.obbevo.R;
import mx.obbevo.activities.MainActivity;

/**
 * The main screen's search box: a submitted query opens the search screen.
 */
public class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final MainActivity activity;
    public final Menu menu;

    public SearchQueryListener(MainActivity activity, Menu menu) {
        this.activity = activity;
        this.menu = menu;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        menu.findItem(R.id.action_search).collapseActionView();
        Router.INSTANCE.startSearchActivity(activity, query.trim());
        // Returning true tells SearchView the submit was handled, so it does not run its own
        // default search action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to SearchView's default behaviour.
        return false;
    }
}
