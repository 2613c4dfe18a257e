package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once per page when the user scrolls within visibleThreshold items of the end.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public static String tag = "_ya";

    public int previousTotal = 0; // The total number of items in the dataset after the last load
    /**
     * Starts true with previousTotal 0, so no load is requested until the first items arrive.
     */
    public boolean loading = true; // True if we are still waiting for the last set of data to load.
    public int visibleThreshold = 5; // The minimum amount of items to have below your current scroll position before loading more.
    public int firstVisibleItem, visibleItemCount, totalItemCount;

    public int currentPage = 1;

    public LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager, int visibleThreshold) {
        this.layoutManager = linearLayoutManager;
        this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        visibleItemCount = view.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        if (loading) {
            // The loading flag clears only when the item count grows. If onLoadMore adds nothing,
            // no further page is ever requested.
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }

        // Example: 20 items, 5 visible, first visible 11, threshold 5 gives 15 <= 16, so a load
        // starts.
        if (!loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + visibleThreshold)) {
            // End has been reached

            currentPage++;

            // currentPage starts at 1, so the first request is for page 2.
            onLoadMore(currentPage);

            loading = true;
        }
    }

    public abstract void onLoadMore(int currentPage);
}
