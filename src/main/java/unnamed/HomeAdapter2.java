/*
 * RecyclerView adapter for a home screen list. Position 0 is always the featured pager header,
 * later items with blogEnabled become a blog pager row, and the rest become titled horizontal
 * movie lists. Both pager adapters are built once in the constructor and shared by every pager row
 * created. Category rows get a fresh movies adapter on each bind. Each view holder keeps the
 * listener and its view type, and one click listener per holder serves both the title and the
 * button.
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

import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;

import java.util.ArrayList;

import mx.obbevo.R;

public class HomeAdapter2 extends RecyclerView.Adapter<HomeAdapter2.HomeViewHolder> {

  public static final int TYPE_HEADER = 0;
  public static final int TYPE_CATEGORIES = 1;
  public static final int TYPE_BLOG = 2;

  public ArrayList<HomeData.HomeItem> items;
  public HomeFragmentListener listener;

  public FeaturedPagerAdapter featuredAdapter;
  public BlogPagerAdapter blogAdapter;

  public HomeAdapter2(
      ArrayList<HomeData.HomeItem> items,
      FragmentManager fragmentManager,
      HomeFragmentListener listener) {
    super();
    this.items = items;
    this.listener = listener;
    // The list must be non-null and non-empty here, since its first item feeds the featured pager.
    this.featuredAdapter = new FeaturedPagerAdapter(fragmentManager, this.items.get(0));
    // Each blog-enabled item replaces the previous blogAdapter, so the last match wins; with no
    // match blogAdapter stays null. Item 0 is checked too, even though position 0 always renders
    // as the header.
    for (HomeData.HomeItem item : this.items) {
      if (item.blogEnabled) {
        this.blogAdapter = new BlogPagerAdapter(fragmentManager, item);
      }
    }
  }

  @Override
  public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v;
    // Any view type other than categories or blog, including the header, falls to the
    // featured-pager layout.
    if (viewType == TYPE_CATEGORIES) {
      v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_categories_movies, parent, false);
    } else if (viewType == TYPE_BLOG) {
      v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_view_pager_blog, parent, false);
      final ViewPager pager = v.findViewById(R.id.pager);
      // Every blog row gets the same adapter instance built in the constructor.
      pager.setAdapter(this.blogAdapter);
      PageIndicatorView pageIndicatorView = v.findViewById(R.id.indicator);
      pageIndicatorView.setAnimationType(AnimationType.THIN_WORM);
      pageIndicatorView.setRadius(3);
      pageIndicatorView.setStrokeWidth(1);
      pageIndicatorView.setViewPager(pager);
    } else {
      v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_view_pager, parent, false);
      final ViewPager pager = v.findViewById(R.id.pager);
      pager.setAdapter(this.featuredAdapter);
      PageIndicatorView pageIndicatorView = v.findViewById(R.id.indicator);
      pageIndicatorView.setAnimationType(AnimationType.THIN_WORM);
      pageIndicatorView.setRadius(3);
      pageIndicatorView.setStrokeWidth(1);
      pageIndicatorView.setViewPager(pager);
    }
    // Passing viewType lets the holder look up only the views that this layout has.
    return new HomeViewHolder(this.listener, v, viewType);
  }

  @Override
  public void onBindViewHolder(HomeViewHolder holder, int position) {
    HomeData.HomeItem item = this.items.get(position);
    // Pager rows need no binding, because their content comes from the adapters attached when the
    // view was created.
    if (holder.viewType == TYPE_CATEGORIES) {
      holder.title.setText(item.title);
      // Both clickable views carry the section title as their tag, and it is refreshed on every
      // bind because the holders are recycled.
      holder.title.setTag(item.title);
      holder.button.setTag(item.title);
      // A new adapter and layout manager are set on each bind, replacing whatever a recycled row
      // showed before.
      HorizontalMoviesAdapter adapter = new HorizontalMoviesAdapter(item.movies);
      holder.list.setHasFixedSize(true);
      holder.list.setLayoutManager(new LinearLayoutManager(holder.list.getContext(), LinearLayoutManager.HORIZONTAL, false));
      holder.list.setAdapter(adapter);
    }
  }

  @Override
  public int getItemCount() {
    // A null list gives zero rows instead of failing.
    return this.items != null ? this.items.size() : 0;
  }

  @Override
  public int getItemViewType(int position) {
    // Type is chosen by position first, so items [A, B(blog), C] give types header, blog,
    // categories, even if A is blog-enabled.
    if (position == 0) {
      return TYPE_HEADER;
    } else if (this.items.get(position).blogEnabled) {
      return TYPE_BLOG;
    } else {
      return TYPE_CATEGORIES;
    }
  }

  //region ViewHolder

  public static class HomeViewHolder extends RecyclerView.ViewHolder {

    public HomeFragmentListener listener;

    public int viewType;
    public TextView title;
    public View button;
    public RecyclerView list;

    //region Accessors

    public static int getViewType(HomeViewHolder holder) {
      return holder.viewType;
    }

    public static TextView getTitle(HomeViewHolder holder) {
      return holder.title;
    }

    public static View getButton(HomeViewHolder holder) {
      return holder.button;
    }

    public static RecyclerView getList(HomeViewHolder holder) {
      return holder.list;
    }

    public static HomeFragmentListener getListener(HomeViewHolder holder) {
      return holder.listener;
    }

    //endregion

    public View.OnClickListener clickListener = new HomeClickListener(this);

    public HomeViewHolder(HomeFragmentListener listener, View itemView, int viewType) {
      super(itemView);
      this.listener = listener;
      this.viewType = viewType;
      // Only category holders look up title, button and list; for other types these stay null, so
      // code using them must check viewType first.
      if (viewType == TYPE_CATEGORIES) {
        this.title = itemView.findViewById(R.id.section_title);
        // The field initializer for clickListener runs before this constructor body, so the
        // listener already exists here.
        this.title.setOnClickListener(this.clickListener);
        this.button = itemView.findViewById(R.id.buttonFloatSmall);
        this.button.setOnClickListener(this.clickListener);
        this.list = itemView.findViewById(R.id.horizontal_scroll);
      }
    }
  }

  //endregion

}
