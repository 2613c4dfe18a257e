/*
 * Checks that EndlessScrollListener asks for the next page only near the list's end, and only once
 * while that page is pending. A RecyclerView of 20 rows, each 100 px tall, is laid out in a
 * 480×500 area, so five rows show at a time. The test scrolls a little, then jumps to the last row
 * and nudges the list to fire scroll callbacks, recording every page asked for.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EndlessScrollListenerTest {

    /** A list of rows that asks for the next page when the user nears its end. */
    @Test
    public void asksForTheNextPageNearTheEndOnlyOnceUntilItemsArrive() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(layoutManager);
        // 20 rows of 100 px make 2000 px of content against a 500 px viewport.
        Rows rows = new Rows(20);
        list.setAdapter(rows);
        List<Integer> pages = new ArrayList<>();
        list.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                pages.add(currentPage);
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 500));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 500);

        // After 100 px the visible rows are 1 to 5 of 20, far from the end, so no page is asked
        // for.
        list.scrollBy(0, 100);
        assertEquals("far from the end: no page", 0, pages.size());

        // scrollToPosition takes effect only at the next layout, hence the measure and layout that
        // follow.
        list.scrollToPosition(19);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 500);
        // scrollToPosition fires no scroll callback, so these two small scrolls make the listener
        // run at the end; the second one must not ask again while the first page is loading.
        list.scrollBy(0, 10);
        list.scrollBy(0, -10);
        // The first request carries page number 2.
        assertEquals("at the end, page 2 once while it loads", List.of(2), pages);
    }

    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        Rows(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // A fixed height of 100 px per row keeps the number of visible rows predictable.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
