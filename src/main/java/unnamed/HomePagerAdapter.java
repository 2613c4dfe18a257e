/*
 * Drives a vertical home screen list whose first row is a swipeable pager, either a live-event
 * slider or a normal slider, and whose later rows are either a blog pager or a titled horizontal
 * strip of movies. The constructor looks at the item list once to build the pager adapters,
 * getItemViewType maps each position to a row type, onCreateViewHolder inflates the matching
 * layout and wires any pager with a worm-style page indicator, and onBindViewHolder fills only the
 * movie strip rows. Category holders attach a shared click listener to their title and button and
 * receive the section title as a tag on both views.
 */
package unnamed;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talleza.utilities.Logs;
import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;

import java.util.ArrayList;

import mx.obbevo.R;

public class HomePagerAdapter extends RecyclerView.Adapter<HomePagerAdapter.HomeViewHolder> {

    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder and in the
     * holder constructor; only TYPE_CATEGORIES holders look up the title, button and list views.
     */
    public final static int TYPE_SLIDER = 0;
    public final static int TYPE_CATEGORIES = 1;
    public final static int TYPE_BLOG = 2;
    public final static int TYPE_LIVE_SLIDER = 3;

    public final static boolean INDICATOR_ENABLED = true;

    public ItemPagerAdapter liveAdapter;
    public HomeSlidePagerAdapter slideAdapter;
    public BlogPagerAdapter blogAdapter;
    public ArrayList<MovieListData> items;
    public CategoryListener callbacks;

    public HomePagerAdapter(ArrayList<MovieListData> list, FragmentManager manager, CategoryListener callbacks) {
        this.items = list;
        this.callbacks = callbacks;
        // Throws on an empty list because the first item always feeds the top pager. A live first
        // item builds only liveAdapter; any other first item builds only slideAdapter, so the
        // other field stays null.
        MovieListData item = this.items.get(0);
        if(item.isLive) {
            this.liveAdapter = new ItemPagerAdapter(manager, item);
            Logs.verbose("get_home", "HomeLiveEventSlidePagerAdapter");
        } else {
            this.slideAdapter = new HomeSlidePagerAdapter(manager, item);
            Logs.verbose("get_home", "HomeSlidePagerAdapter");
        }
        // Each blog item replaces blogAdapter, so with several blog items the last one wins; with
        // none, blogAdapter stays null.
        for(MovieListData i : this.items) {
            if(i.isBlog) this.blogAdapter =  new BlogPagerAdapter(manager, i);
        }

    }

    @Override
    public HomePagerAdapter.HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View currentView;
        if(viewType == TYPE_CATEGORIES) {
            currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_categories_movies, parent, false);
        } else if(viewType == TYPE_BLOG){
            // TYPE_BLOG comes only from a blog item at a position above 0, and the constructor
            // loop has already built blogAdapter from such an item.
            currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_view_pager_blog, parent, false);

            ViewPager viewPager = currentView.findViewById(R.id.pager);
            viewPager.setAdapter(blogAdapter);

            PageIndicatorView ind = currentView.findViewById(R.id.indicator);
            ind.setAnimationType(AnimationType.THIN_WORM);
            ind.setRadius(3);
            ind.setStrokeWidth(1);
            ind.setViewPager(viewPager);

        } else {
            // Slider and live slider share this branch. The same viewType test picks both the
            // layout and the adapter, and these types arise only at position 0, whose isLive flag
            // made the same choice in the constructor, so the adapter chosen here is the one that
            // was built.
            currentView = LayoutInflater.from(parent.getContext()).inflate(viewType == TYPE_SLIDER ? R.layout.item_home_view_pager : R.layout.item_home_view_pager_live, parent, false);

            ViewPager viewPager = currentView.findViewById(R.id.pager);
            viewPager.setAdapter(viewType == TYPE_SLIDER ? slideAdapter : liveAdapter);

            PageIndicatorView ind = currentView.findViewById(R.id.indicator);
            ind.setAnimationType(AnimationType.THIN_WORM);
            ind.setRadius(3);
            ind.setStrokeWidth(1);
            ind.setViewPager(viewPager);


        }

        return new HomeViewHolder(this.callbacks, currentView, viewType);
    }

    @Override
    public void onBindViewHolder(HomePagerAdapter.HomeViewHolder holder, int position) {

        // Only category rows are bound per position; pager rows got their adapters when they were
        // created. The title is also stored as the tag on the title and button, so both clickable
        // views carry the section name.
        MovieListData item = items.get(position);
        if(HomeViewHolder.getType(holder) == TYPE_CATEGORIES) {
            HomeViewHolder.getTitleView(holder).setText(item.title);
            HomeViewHolder.getTitleView(holder).setTag(item.title);
            HomeViewHolder.getButtonView(holder).setTag(item.title);

            // A new horizontal adapter and layout manager are created on every bind, which
            // replaces whatever a recycled holder showed before.
            HorizontalMoviesAdapter adapter = new HorizontalMoviesAdapter(item.movies);

            HomeViewHolder.getRecyclerView(holder).setHasFixedSize(true);
            HomeViewHolder.getRecyclerView(holder).setLayoutManager(new LinearLayoutManager(HomeViewHolder.getRecyclerView(holder).getContext(), LinearLayoutManager.HORIZONTAL, false));
            HomeViewHolder.getRecyclerView(holder).setAdapter(adapter);

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is always a slider, whatever its isBlog flag says. Other positions are a blog
        // pager or a category row, and isLive is ignored there. For example, items [live, A, blog]
        // give types 3, 1, 2.
        if(position == 0)
            return items.get(position).isLive ? TYPE_LIVE_SLIDER : TYPE_SLIDER;

        return items.get(position).isBlog ? TYPE_BLOG : TYPE_CATEGORIES;
    }

    public static class HomeViewHolder extends RecyclerView.ViewHolder {
        public View buttonView;
        public TextView titleView;
        public RecyclerView recyclerView;
        public CategoryListener callbacks;
        public int type;

        public HomeViewHolder(final CategoryListener listener, View itemView, int type) {
            super(itemView);
            this.callbacks = listener;
            this.type = type;

            // Only category holders look up these views. For other types the fields stay null,
            // which is why onBindViewHolder checks the type before using them.
            if(type == TYPE_CATEGORIES) {
                titleView = itemView.findViewById(R.id.section_title);
                titleView.setOnClickListener(clickListener);

                buttonView = itemView.findViewById(R.id.buttonFloatSmall);
                buttonView.setOnClickListener(clickListener);

                recyclerView = itemView.findViewById(R.id.horizontal_scroll);
            }
        }

        public static int getType(final HomeViewHolder holder) {
            return holder.type;
        }

        public static TextView getTitleView(final HomeViewHolder holder) { return holder.titleView; }

        public static View getButtonView(final HomeViewHolder holder) { return holder.buttonView; }

        public static RecyclerView getRecyclerView(final HomeViewHolder holder) { return holder.recyclerView; }

        public static CategoryListener getCallbacks(final HomeViewHolder holder) { return holder.callbacks; }

        /**
         * Field initializers run after super() and before the rest of the constructor body, so
         * clickListener is already set when the constructor attaches it to the views above.
         */
        public View.OnClickListener clickListener = new SectionClickListener(this);
    }

}
