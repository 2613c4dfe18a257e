/*
 * Scroll listener for the links list that records a position in the links screen whenever
 * scrolling comes to rest.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import mx.obbevo.activities.MovieLinksActivity;

/**
 * Keeps the first fully shown link row, to which a reload of the links scrolls back.
 */
public class ScrollListener extends RecyclerView.OnScrollListener {
    public final MovieLinksActivity activity;

    public ScrollListener(MovieLinksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Requires a LinearLayoutManager. The value is -1 (NO_POSITION) when no row is fully
            // visible, such as a single row taller than the list.
            MovieLinksActivity.setLastPosition(activity, ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        }
    }
}
