/*
 * Only a new selection filters the links, through MovieLinksActivity.filterByTabFor with the tab;
 * tapping the current tab again or leaving a tab does nothing, so the shown links change only with
 * the tab.
 */
package unnamed;

import android.support.design.widget.TabLayout;

import mx.obbevo.activities.MovieLinksActivity;

/**
 * Shows the links of the language of the selected tab.
 */
public class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final MovieLinksActivity activity;

    public TabSelectedListener(MovieLinksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        MovieLinksActivity.filterByTabFor(activity, tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
