/*
 * Feeds a RecyclerView whose row 0 is always a profile header. That row is followed either by
 * movie rows from the list of the selected tab (activity, favorites or followed series) or by one
 * loader row, which shows a spinner, an error message or an empty notice. Callers swap data in
 * through setItems, setActivities and setLoadingState, and each of these redraws the whole list.
 * getItemCount and getItemViewType both work from currentTab and its matching list, so any row p
 * above 0 maps to list index p - 1. The header's tab buttons share headerClickListener, and
 * tapping a movie row opens that movie through Router.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.talleza.utilities.Application;
import com.talleza.utilities.DateTime;
import com.talleza.utilities.TallezaUtilities;
import com.talleza.utilities.Screen;
import com.talleza.utilities.Views;

import java.util.ArrayList;

import mx.obbevo.R;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {
    /**
     * These view type ids are returned by getItemViewType and matched again in onCreateViewHolder,
     * onBindViewHolder and the HomeViewHolder constructor.
     */
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_LOADER = 1;
    public static final int VIEW_TYPE_ITEM = 2;

    /**
     * These tab keys are compared with currentTab. A tab name that matches none of them selects no
     * list, so getItemCount returns only the header.
     */
    public static final String ACTIVITY_TAB = "activity";
    public static final String FAVORITES_TAB = "favorites";
    public static final String FOLLOWING_SERIES_TAB = "following_series";

    /**
     * This field is replaced by a fresh load from preferences each time the header binds, so the
     * constructor's value holds only until the first header bind.
     */
    public ReferralCodeProvider profile;
    public Activity host;
    public String currentTab = ACTIVITY_TAB;
    /**
     * A null list means the tab is not loaded yet, and its loader row shows the spinner unless
     * loading is set. An empty list means it loaded with nothing, and the row shows the
     * nothing_here notice instead.
     */
    public ArrayList<Movie> activities;
    public ArrayList<Movie> favorites;
    public ArrayList<Movie> followingSeries;
    public ItemClickListener listener;
    /**
     * When true, the loader row hides the spinner and shows emptyMessage, or nothing_here if the
     * current list is loaded and empty.
     */
    public Boolean loading = false;
    /**
     * It is built with this adapter and shared by all four header buttons.
     */
    public View.OnClickListener headerClickListener = new TagClickListener(this);
    public String emptyMessage = "";

    public static ItemClickListener getListener(HomeAdapter adapter) {
        return adapter.listener;
    }

    /**
     * favorites and followingSeries start null, so those tabs show the loader spinner until
     * setItems gives them a list.
     */
    public HomeAdapter(Activity host, ReferralCodeProvider profile, ArrayList<Movie> activities, ItemClickListener listener) {
        super();
        this.profile = profile;
        this.activities = activities;
        this.host = host;
        this.listener = listener;
    }

    /**
     * This leaves currentTab unchanged. If another tab is showing, the only visible change is the
     * header's activity count.
     */
    public void setActivities(ArrayList<Movie> activities) {
        this.activities = activities;
        this.notifyDataSetChanged();
    }

    /**
     * currentTab is set first, even to a name that matches no tab, and then the matching list is
     * replaced. An exception, such as the one from a null tabName, is caught and dropped, and in
     * that case notifyDataSetChanged is never reached.
     */
    public void setItems(String tabName, ArrayList<Movie> items) {
        try {
            this.currentTab = tabName;

            if (tabName.equals(ACTIVITY_TAB))
                this.activities = items;

            if (tabName.equals(FAVORITES_TAB))
                this.favorites = items;

            if (tabName.equals(FOLLOWING_SERIES_TAB))
                this.followingSeries = items;

            this.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    public void setLoadingState(Boolean loading, String emptyMessage) {
        this.loading = loading;
        this.emptyMessage = emptyMessage;
        this.notifyDataSetChanged();
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HomeViewHolder holder = null;
        View view;

        // VIEW_TYPE_HEADER has no case of its own, so it and any unlisted type get the profile
        // header layout.
        switch (viewType) {
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_profile_header, parent, false);
                holder = new HomeViewHolder(view, viewType);

                break;
            case VIEW_TYPE_LOADER:

                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loader, parent, false);
                // The loader is sized to the window height minus Views.dpToPixel(450). For
                // example, a 1920 px window with that call returning 1350 gives a height of 570
                // px.
                view.findViewById(R.id.loader).getLayoutParams().height = Screen.getWindowHeight() - Views.dpToPixel(450);
                holder = new HomeViewHolder(view, viewType);

                break;
            case VIEW_TYPE_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_list_item, parent, false);
                holder = new HomeViewHolder(view, viewType);
                // This final copy exists because holder is assigned in several branches and a
                // lambda cannot capture it. The click reads the holder's adapter position when it
                // happens, so a recycled holder still opens the row it shows now.
                final HomeViewHolder itemHolder = holder;
                HomeViewHolder.getItemRoot(holder).setClickable(true);
                HomeViewHolder.getItemRoot(holder).setOnClickListener(view1 -> {
                    final int position = itemHolder.getAdapterPosition();
                    Movie movieItem = null;

                    // position 0 is the profile header, so list items are shifted by one
                    if (currentTab.equals(ACTIVITY_TAB))
                        movieItem = activities.get(position - 1);

                    if (currentTab.equals(FAVORITES_TAB))
                        movieItem = favorites.get(position - 1);

                    if (currentTab.equals(FOLLOWING_SERIES_TAB))
                        movieItem = followingSeries.get(position - 1);

                    // If currentTab matches no tab, movieItem is still null when it reaches
                    // Router. The third argument is always null here.
                    Router.INSTANCE.startMovieActivity(host, movieItem, null);
                });
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        Movie movieItem = null;

        // This switch uses the type stored in the holder when it was created. Header binding
        // ignores position entirely.
        switch (holder.viewType) {
            case VIEW_TYPE_HEADER:
                // The profile is reloaded on every header bind, so values saved to preferences
                // elsewhere show up after any notifyDataSetChanged.
                profile = ReferralCodeProvider.loadFromPreferences();
                // A non-empty first name is joined to the last name with a space, for example "X"
                // and "Y" give "X Y". An empty or null first name falls back to username.
                String name = !TextUtils.isEmpty(profile.firstName) ? profile.firstName + " " + profile.lastName : profile.username;

                holder.name.setText(name);
                holder.memberSince.setText("Miembro desde: " + DateTime.getFormatedDateFromString(profile.createdAt));
                // Each count comes from its list's size once that list is non-null, and from the
                // profile's stored string before that. For example, after setItems gives 12
                // favorites, the header shows 12 whatever the saved count was.
                holder.activityNumber.setText(activities != null ? String.valueOf(activities.size()) : profile.activityNumber);
                holder.favoritesNumber.setText(favorites != null ? String.valueOf(favorites.size()) : profile.favoritesNumber);
                holder.seriesNumber.setText(followingSeries != null ? String.valueOf(followingSeries.size()) : profile.followingNumber);

                holder.activityButton.setOnClickListener(headerClickListener);
                holder.favoritesButton.setOnClickListener(headerClickListener);
                holder.downloadsButton.setOnClickListener(headerClickListener);
                holder.seriesButton.setOnClickListener(headerClickListener);

                Glide.with(TallezaUtilities.context).load(profile.coverPhoto)
                        .apply(new RequestOptions().placeholder(R.drawable.wallpaper))
                        .into(holder.wallpaper);

                // The avatar is decoded as a bitmap and circle-cropped. Both images show a
                // placeholder until they load.
                Glide.with(TallezaUtilities.context).asBitmap().load(profile.photo)
                        .apply(new RequestOptions().placeholder(R.drawable.no_avatar).transform(new CircleCrop()))
                        .into(holder.avatar);

                break;
            case VIEW_TYPE_LOADER:
                // Each flag is true only when the current tab's list is loaded and has no items. A
                // null list counts as still loading, not as empty.
                Boolean activityEmpty = currentTab.equals(ACTIVITY_TAB) && (activities != null && activities.size() == 0) ? true : false;
                Boolean favoritesEmpty = currentTab.equals(FAVORITES_TAB) && (favorites != null && favorites.size() == 0) ? true : false;
                Boolean followingEmpty = currentTab.equals(FOLLOWING_SERIES_TAB) && (followingSeries != null && followingSeries.size() == 0) ? true : false;

                // The spinner shows only while the current list is null and loading is false. In
                // every other case the text shows, and nothing_here wins over emptyMessage.
                if (this.loading || activityEmpty || favoritesEmpty || followingEmpty) {
                    Views.disappear(holder.progress, 300);
                    Views.appear(holder.errorText, 300);

                    if (activityEmpty || favoritesEmpty || followingEmpty)
                        holder.errorText.setText(Application.getString(R.string.nothing_here));
                    else
                        holder.errorText.setText(this.emptyMessage);
                } else {
                    Views.disappear(holder.errorText, 300);
                    Views.appear(holder.progress, 300);
                }

                break;

            case VIEW_TYPE_ITEM:
                // Row positions are one past list indices because row 0 is the header, so position
                // 3 shows item 2 of the current tab's list. Any exception in this block, such as
                // from a null movieItem or field, hides the row's root. The last step of a
                // successful bind makes it visible again, which matters because holders are
                // reused.
                try {
                    if (currentTab.equals(ACTIVITY_TAB))
                        movieItem = activities.get(position - 1);

                    if (currentTab.equals(FAVORITES_TAB))
                        movieItem = favorites.get(position - 1);

                    if (currentTab.equals(FOLLOWING_SERIES_TAB))
                        movieItem = followingSeries.get(position - 1);

                    holder.title.setText(movieItem.name);

                    // The season line shows only when extraName has at least one character.
                    // Otherwise it is removed from layout.
                    if (movieItem.extraName.length() > 0) {
                        holder.season.setText(movieItem.extraName);
                        holder.season.setVisibility(View.VISIBLE);
                    } else
                        holder.season.setVisibility(View.GONE);

                    holder.size.setVisibility(View.GONE);
                    holder.category.setText(movieItem.multicategoryName);

                    Movie.applyStatusStyle(holder.category, "");

                    if (!TextUtils.isEmpty(movieItem.picture)) {
                        // The image URL is ConfigConstants.IMAGE_URL followed by picture. An empty
                        // or null picture skips the load.
                        Glide.with(TallezaUtilities.context).load(ConfigConstants.IMAGE_URL + movieItem.picture)
                                .apply(new RequestOptions().placeholder(R.color.placeholder_color))
                                .into(holder.image);
                    }

                    // Only the activity tab shows the activity layer. Its icon and caption follow
                    // the activity code, and an unrecognised code hides the layer. For example,
                    // code "rate" with activityRate 4 gives "valoraste esto con 4 estrellas".
                    if (currentTab.equals(ACTIVITY_TAB)) {
                        holder.activityLayer.setVisibility(View.VISIBLE);

                        if (movieItem.activity.equals("viewed")) {
                            holder.activityStatusImage.setImageResource(R.drawable.viewed);
                            holder.activityStatusText.setText("la has visto el " + DateTime.getFormatedDateFromString(movieItem.activityDate, "dd/MM/yyyy"));
                        } else if (movieItem.activity.equals("addfav")) {
                            holder.activityStatusImage.setImageResource(R.drawable.addfav);
                            holder.activityStatusText.setText("añadida a favoritos");
                        } else if (movieItem.activity.equals("removefav")) {
                            holder.activityStatusImage.setImageResource(R.drawable.removefav);
                            holder.activityStatusText.setText("eliminada de favoritos");
                        } else if (movieItem.activity.equals("follow_s")) {
                            holder.activityStatusImage.setImageResource(R.drawable.follow_s);
                            holder.activityStatusText.setText("comenzaste a seguir esta serie");
                        } else if (movieItem.activity.equals("unfollow_s")) {
                            holder.activityStatusImage.setImageResource(R.drawable.unfollow_s);
                            holder.activityStatusText.setText("dejaste de seguir esta serie");
                        } else if (movieItem.activity.equals("rate")) {
                            holder.activityStatusImage.setImageResource(R.drawable.rate);
                            holder.activityStatusText.setText("valoraste esto con " + movieItem.activityRate + " estrellas");
                        } else {
                            holder.activityLayer.setVisibility(View.GONE);
                        }
                    } else {
                        holder.activityLayer.setVisibility(View.GONE);
                    }

                    // Status and play/pause are always hidden in this list.
                    holder.status.setVisibility(View.GONE);
                    holder.playPauseButton.setVisibility(View.GONE);

                    HomeViewHolder.getItemRoot(holder).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    HomeViewHolder.getItemRoot(holder).setVisibility(View.GONE);
                }

                break;
        }

    }

    @Override
    public int getItemCount() {
        // header plus either the list items or a single loader row
        if (currentTab.equals(ACTIVITY_TAB) && this.activities == null)
            return 2;
        else if (currentTab.equals(ACTIVITY_TAB) && this.activities != null && this.activities.size() > 0)
            return this.activities.size() + 1;
        // This is reached only for an empty activity list. It still needs the loader row so the
        // nothing_here notice can show.
        if (currentTab.equals(ACTIVITY_TAB) && this.activities != null)
            return 2;

        if (currentTab.equals(FAVORITES_TAB) && this.favorites == null)
            return 2;
        else if (currentTab.equals(FAVORITES_TAB) && this.favorites != null && this.favorites.size() > 0)
            return this.favorites.size() + 1;
        // This is an empty favorites list: header plus the loader row.
        if (currentTab.equals(FAVORITES_TAB) && this.favorites != null)
            return 2;

        if (currentTab.equals(FOLLOWING_SERIES_TAB) && this.followingSeries == null)
            return 2;
        else if (currentTab.equals(FOLLOWING_SERIES_TAB) && this.followingSeries != null && this.followingSeries.size() > 0)
            return this.followingSeries.size() + 1;
        // This is an empty followed-series list: header plus the loader row.
        if (currentTab.equals(FOLLOWING_SERIES_TAB) && this.followingSeries != null)
            return 2;

        // This is reached only when currentTab matches no tab, so only the header is shown.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return VIEW_TYPE_HEADER;

        // Any position above 0 is an item when the current list is non-empty, and otherwise it is
        // the loader. getItemCount then allows exactly one loader row.
        if (currentTab.equals(ACTIVITY_TAB) && this.activities != null && this.activities.size() > 0)
            return VIEW_TYPE_ITEM;

        if (currentTab.equals(FAVORITES_TAB) && this.favorites != null && this.favorites.size() > 0)
            return VIEW_TYPE_ITEM;

        if (currentTab.equals(FOLLOWING_SERIES_TAB) && this.followingSeries != null && this.followingSeries.size() > 0)
            return VIEW_TYPE_ITEM;

        return VIEW_TYPE_LOADER;
    }

    /**
     * Only the group of view fields for viewType is filled. The other groups stay null.
     */
    public static class HomeViewHolder extends RecyclerView.ViewHolder {
        public int viewType;

        // View Holder items for VIEW_TYPE_HEADER

        public ImageView wallpaper;
        public ImageView avatar;
        public TextView name;
        public TextView memberSince;
        public TextView activityNumber;
        public TextView favoritesNumber;
        public TextView downloadsNumber;
        public TextView seriesNumber;
        public View activityButton;
        public View favoritesButton;
        public View downloadsButton;
        public View seriesButton;

        // ViewHolder items for VIEW_TYPE_LOADER
        public View progress;
        public TextView errorText;

        // ViewHolder items for VIEW_TYPE_ITEM
        public View itemRoot;
        /**
         * This is null for header and loader holders, because only the item branch sets itemRoot.
         */
        public static View getItemRoot(HomeViewHolder holder) {
            return holder.itemRoot;
        }
        public TextView title;
        public TextView season;
        public TextView category;
        public TextView size;
        public TextView status;
        public ImageView image;
        public ImageView playPauseButton;
        public View activityLayer;
        public TextView activityStatusText;
        public ImageView activityStatusImage;

        /**
         * An unlisted type, which onCreateViewHolder inflates with the header layout, leaves every
         * view field null.
         */
        public HomeViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;

            switch (viewType) {
                case VIEW_TYPE_HEADER:
                    this.wallpaper = itemView.findViewById(R.id.wallpaper);
                    this.avatar = itemView.findViewById(R.id.avatar);
                    this.name = itemView.findViewById(R.id.name);
                    this.memberSince = itemView.findViewById(R.id.member_since);
                    this.activityNumber = itemView.findViewById(R.id.activity_number);
                    this.favoritesNumber = itemView.findViewById(R.id.favorites_number);
                    this.downloadsNumber = itemView.findViewById(R.id.downloads_number);
                    this.seriesNumber = itemView.findViewById(R.id.series_number);
                    this.activityButton = itemView.findViewById(R.id.activity_button);
                    this.favoritesButton = itemView.findViewById(R.id.favorites_button);
                    this.downloadsButton = itemView.findViewById(R.id.downloads_button);
                    this.seriesButton = itemView.findViewById(R.id.series_button);

                    break;
                case VIEW_TYPE_LOADER:
                    this.progress = itemView.findViewById(R.id.progress);
                    this.errorText = itemView.findViewById(R.id.error_text);

                    break;
                case VIEW_TYPE_ITEM:
                    this.itemRoot = itemView.findViewById(R.id.item_View);
                    // This title id, and the image id below, are taken from other packages' R
                    // classes rather than mx.obbevo.R.
                    this.title = (TextView) itemView.findViewById(com.mobfox.sdk.R.id.title);
                    this.season = (TextView) itemView.findViewById(R.id.temporada);
                    this.category = (TextView) itemView.findViewById(R.id.category);
                    this.size = (TextView) itemView.findViewById(R.id.size);
                    this.status = (TextView) itemView.findViewById(R.id.status);
                    this.image = (ImageView) itemView.findViewById(xin.adroller.R.id.image);
                    this.playPauseButton = (ImageView) itemView.findViewById(R.id.playpause);

                    this.activityLayer = (View) itemView.findViewById(R.id.activity_layer);
                    this.activityStatusText = (TextView) itemView.findViewById(R.id.activity_status_text);
                    this.activityStatusImage = (ImageView) itemView.findViewById(R.id.activity_status_image);

                    break;
            }
        }
    }
}
