/*
 * Drives the detail screen for one movie as a RecyclerView of up to four sections: header,
 * details, quality or episode links, and related titles. The constructor scans the movie's links
 * once and sets flags that getItemCount, getItemViewType and the bind methods read later: trailer
 * present, playable links present, compact list, series, and coming soon. onCreateViewHolder
 * inflates one layout per view type, and the holder looks up only that type's views, so each bind
 * method may touch only the fields its own type filled. The adapter can also receive cast status
 * callbacks, which close its progress dialog and may open cast controls. Static accessors expose
 * its trailer, movie, activity and pending link request.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talleza.utilities.Application;
import com.talleza.utilities.Connection;
import com.talleza.utilities.Logs;
import com.talleza.utilities.TallezaUtilities;
import com.talleza.utilities.Preferences;
import com.talleza.utilities.SimpleToast;
import com.talleza.utilities.Strings;

import es.talleza.player.cast.CastTranscodeService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import mx.obbevo.R;
import mx.obbevo.activities.OverrideCastControlActivity;

import xin.adroller.views.AdViewCard;

public class MovieInfoAdapter extends RecyclerView.Adapter<MovieInfoAdapter.MovieInfoViewHolder> implements CastProgressListener, View.OnClickListener {

    /**
     * View type codes. getItemViewType maps position 0 to HEADER and 1 to INFO, position 2 to
     * LINKS when links are shown, and every other position to RELATED.
     */
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_INFO = 1;
    public static final int VIEW_TYPE_LINKS = 2;
    public static final int VIEW_TYPE_RELATED = 3;
    /**
     * HTML line break used when building the synopsis markup in bindDetails.
     */
    public static final String LINE_BREAK = "<br>";

    public Activity activity;
    public Movie movie;
    //internal
    public MovieLink trailer;
    public boolean hasTrailer = false;
    /**
     * True once any link has a title other than "Trailer". It gates the links section and hides
     * the request button unless the list is compact.
     */
    public boolean hasLinks = false;
    /**
     * True when the movie has at most three links, or at most two when every link is a trailer.
     * bindDetails keeps the request-links button visible for compact lists.
     */
    public boolean compactLinks = false;
    public boolean isComingSoon = false;
    public boolean isSeries = false;
    /**
     * Starts true, whatever order the links arrived in. The series title click flips it each time
     * it reverses movie.links.
     */
    public boolean ascendingOrder = true;

    /**
     * Set on the first header bind, so the poster request and trailer click are set up only once
     * per adapter even if the header is rebound.
     */
    public boolean pictureLoaded = false;

    /**
     * The ad card of the most recently bound related section. It is destroyed when the adapter is
     * detached from its RecyclerView.
     */
    public AdViewCard adCard;

    public MovieInfoAdapter(Activity activity, Movie movie) {
        this.movie = movie;
        this.activity = activity;

        // The adapter subscribes to cast callbacks only when the disable_cast_oom preference reads
        // false; false is also the fallback when the preference is unset.
        if (!Preferences.readSharedPreference("disable_cast_oom", false)) {
            CastManager.getInstance().addListener("MovieInfoAdapter", this);
        }

        // Exact match against the localized coming-soon label. Such movies hide the request-links
        // button in bindDetails.
        if (this.movie.categoryName.equals(this.activity.getString(R.string.coming_soon))) {
            this.isComingSoon = true;
        }

        // A case-insensitive match against any of these category names marks the movie as a
        // series, which turns the links section into a reversible episode list.
        String[] seriesCategories = {"Series", "Series Animadas", "Series Anime", "Animation"};
        for (String categoryName : seriesCategories) {
            if (this.movie.categoryName.equalsIgnoreCase(categoryName)) {
                this.isSeries = true;
                break;
            }
        }

        // Each link titled exactly "Trailer" becomes the trailer, and the last one wins. Any other
        // title marks the movie as having playable links.
        if (movie != null && movie.links != null) {
            for (MovieLink link : movie.links) {
                if (link.title.equals("Trailer")) {
                    this.hasTrailer = true;
                    this.trailer = link;
                } else {
                    this.hasLinks = true;
                }
            }
        }

        // Example: links Trailer, HD, SD give hasLinks true and size 3 ≤ 3, so the list is
        // compact. Four such links are not compact, so bindDetails hides the request button.
        if (this.movie != null && this.movie.links != null) {
            if (this.hasLinks) {
                this.compactLinks = this.movie.links.size() <= 3;
            } else {
                this.compactLinks = this.movie.links.size() <= 2;
            }
        }

    }

    /**
     * Shared click handler. Link rows carry their link title as the view tag; related items carry
     * a Movie.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play_title_click:
                // The tag is the link title set in bindLinks, so links are opened by title
                // together with the movie id.
                Router.INSTANCE.startMovieLinksActivity(activity, view.getTag().toString(), this.movie.movieId);
                break;

            case R.id.related_1:
            case R.id.related_2:
            case R.id.related_3:
                Movie related = (Movie) view.getTag();
                Router.INSTANCE.startMovieActivity(activity, related, null);
                break;

        }
    }

    /**
     * Each view type has its own layout, and unknown types fall back to the header layout. The
     * holder keeps the type so onBindViewHolder can dispatch on it.
     */
    @Override
    public MovieInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId;

        switch (viewType) {
            case VIEW_TYPE_INFO:
                layoutId = R.layout.item_adapter_movie_info;
                break;
            case VIEW_TYPE_LINKS:
                layoutId = R.layout.item_adapter_movie_links;
                break;
            case VIEW_TYPE_RELATED:
                layoutId = R.layout.item_adapter_movie_related;
                break;
            case VIEW_TYPE_HEADER:
            default:
                layoutId = R.layout.item_adapter_movie_header;
                break;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        MovieInfoViewHolder viewHolder = new MovieInfoViewHolder(view, viewType);
        return viewHolder;
    }

    /**
     * Theme colors read by every bind method. A value of 0 means unset and leaves the layout's own
     * colors untouched.
     */
    public int backgroundColor = 0;
    public int textColor = 0;
    public int tintColor = 0;

    /**
     * Dispatches on the type stored in the holder rather than on the position, because the holder
     * filled its view fields only for that type.
     */
    @Override
    public void onBindViewHolder(MovieInfoViewHolder holder, int position) {
        switch (holder.viewType) {
            case VIEW_TYPE_INFO:
                bindDetails(holder, position);
                break;

            case VIEW_TYPE_LINKS:
                bindLinks(holder, position);
                break;

            case VIEW_TYPE_RELATED:
                bindRelated(holder, position);
                break;

            case VIEW_TYPE_HEADER:
                bindHeader(holder, position);
                break;

            default:
                break;
        }
    }

    /**
     * Disables the request button and replaces its text with a notice that links will be added, so
     * this view cannot send the request again.
     */
    private void showLinksPending(MovieInfoViewHolder viewHolderViewTypeh) {
        viewHolderViewTypeh.requestLinksButton.setEnabled(false);
        viewHolderViewTypeh.requestLinksButton.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.myTextPrimaryColor));
        viewHolderViewTypeh.requestLinksButton.setText("Pronto vamos agregar enlaces para esta pelicula, seras notificado cuando existan enlaces disponibles");
    }

    /**
     * Progress dialog shown while the trailer link resolves. cancelProgress closes it, both on
     * cast status changes and through cancelProgressOf.
     */
    public se progressDialog;

    /**
     * Any exception from cancelling is printed and swallowed, so the cast status handling
     * continues after it.
     */
    private void cancelProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pending link request started by loadTrailer. Each call replaces the earlier reference.
     */
    public HardTrickLoader linkRequest;

    /**
     * Shows a progress dialog, or a long toast if building the dialog throws, then starts
     * resolving the trailer link with a listener that receives this adapter. It relies on trailer
     * being set, and only the poster click set up when hasTrailer is true calls it here.
     */
    public void loadTrailer() {

        try {
            progressDialog = PromoDialogs.createBaseDialogBuilder(activity)
                    .a((CharSequence) activity.getString(R.string.getting_link_alert))
                    .j(R.string.whait)
                    .a(true, 0)
                    .e(true)
                    .h();

            progressDialog.show();
        } catch (Exception e) {
            Toast customToast2 = PromoDialogs.createCustomToast(R.layout.talleza_layout_custom_toast, R.drawable.ic_action_wait, activity.getResources().getString(R.string.getting_link_alert), Toast.LENGTH_LONG);
            customToast2.show();
        }
        // Runs whether or not the dialog could be shown, so the request is always started.
        this.linkRequest = IntentHelper.startLinkRequest(this.activity, this.trailer, new MovieLinkUrlListener2(this));
    }

    /**
     * A non-null movie always has three sections. A fourth, the links section, is added only when
     * the related list is non-null, playable links exist and ApiClient2 reports the app enabled.
     * Example: hasLinks true, relateds non-null and app enabled give 4 items; a null movie gives
     * 0.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (this.movie != null) {
            count = 3; // header + info + related
            if (this.movie.relateds != null && this.hasLinks && ApiClient2.isAppEnabled()) {
                count += 1; //links
            }
        }
        return count;
    }

    /**
     * Position 2 is the links section only under the link and app checks; otherwise it, and any
     * later position, shows related titles. Example: without links, positions 0, 1 and 2 give
     * header, info and related.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else if (position == 1) {
            return VIEW_TYPE_INFO;
        } else if (position == 2 && this.hasLinks && ApiClient2.isAppEnabled()) {
            return VIEW_TYPE_LINKS;
        } else {
            return VIEW_TYPE_RELATED;
        }
    }

    /**
     * Only statuses 0, 3 and 5 are handled, and each first closes the progress dialog. With status
     * 0 and an active session that has a media URL, cast controls open; if that throws,
     * CastTranscodeService.a is called instead. Statuses 3 and 5 log the status and call
     * CastTranscodeService.a directly with the app context.
     */
    @Override
    public void onCastStatusChanged(int newStatus) {
        if (newStatus == 0 || newStatus == 3 || newStatus == 5) {
            cancelProgress();
            // Checked after cancelProgress, so the dialog closes whatever this preference says.
            if (Preferences.readSharedPreference("disable_cast_oom", false)) {
                // nothing more to do while casting is disabled
                return;
            }

            if (newStatus == 0) {
                // Needs both a session and a non-empty media URL; otherwise status 0 only closes
                // the dialog.
                if (CastManager.getInstance().getSession() != null && !TextUtils.isEmpty(CastManager.getInstance().getSession().getMediaUrl())) {
                    try {
                        CastManager.getInstance().startCastControls(this.activity, OverrideCastControlActivity.class);
                    } catch (Exception e) {
                        CastTranscodeService.a(TallezaUtilities.context);
                    }
                }
            } else {
                Logs.verbose("AbsCastHttpService", "Received status: " + newStatus);
                CastTranscodeService.a(TallezaUtilities.context);
            }
        }
    }

    /**
     * Player-ready, progress and seek callbacks need nothing on this screen and are left empty.
     */
    @Override
    public void onPlayerReady() {

    }

    @Override
    public void onPlaybackProgress(long position) {

    }

    @Override
    public void onPlaybackSeek(long position) {
    }

    /**
     * Holds the views of one section. The constructor looks up only the fields for its view type;
     * the rest stay null and must not be used by another type's bind method.
     */
    static class MovieInfoViewHolder extends RecyclerView.ViewHolder {

        public View rootView;

        public View shadowView;
        public ImageView poster;
        public TextView titleText;
        public TextView subtitleText;
        public TextView durationText;
        public TextView epgText;
        public TextView yearText;
        public TextView directorText;
        public TextView hdLaunchDate;

        public View playButton;

        public View ratingBarView;

        public ImageView star1;
        public ImageView star2;
        public ImageView star3;
        public ImageView star4;
        public ImageView star5;

        public TextView synopsis;
        public ImageView expandArrow;

        public TextView serieStatus;
        public TextView castTitle;
        public RecyclerView castList;

        public Button requestLinksButton;

        public TextView linksTitle;
        public ImageView linksSorter;
        public ViewGroup linksContainer;

        public TextView relatedTitle;
        public RecyclerView relatedList;

        public AdViewCard nativeAdCard;
        public ViewGroup nativeAdLayout;
        public View nativeAdLoader;
        public TextView nativeAdTitle;

        /**
         * The type chosen in onCreateViewHolder, on which onBindViewHolder dispatches.
         */
        public int viewType;

        public MovieInfoViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;

            switch (viewType) {
                case VIEW_TYPE_INFO:
                    this.rootView = itemView;
                    // The synopsis view is looked up by an id from the xin.adroller R class, not
                    // the app's own R.
                    this.synopsis = (TextView) itemView.findViewById(xin.adroller.R.id.text);
                    this.serieStatus = (TextView) itemView.findViewById(R.id.serie_status);
                    this.castTitle = (TextView) itemView.findViewById(R.id.titularReparto);
                    this.castList = (RecyclerView) itemView.findViewById(R.id.reparto);
                    this.expandArrow = (ImageView) itemView.findViewById(R.id.arrowDown);
                    this.requestLinksButton = (Button) itemView.findViewById(R.id.requestLinks);
                    break;
                case VIEW_TYPE_HEADER:
                    this.shadowView = itemView.findViewById(R.id.shadow);
                    this.poster = (ImageView) itemView.findViewById(R.id.movie_picture);
                    this.titleText = (TextView) itemView.findViewById(R.id.movie_title);
                    this.hdLaunchDate = (TextView) itemView.findViewById(R.id.hd_launch_date);
                    this.subtitleText = (TextView) itemView.findViewById(R.id.movie_subtitle);
                    this.durationText = (TextView) itemView.findViewById(R.id.duration);
                    this.epgText = (TextView) itemView.findViewById(R.id.EPG);
                    this.yearText = (TextView) itemView.findViewById(R.id.year);
                    this.directorText = (TextView) itemView.findViewById(R.id.director);
                    this.playButton = itemView.findViewById(R.id.play);

                    // The clickable bar container opens the rating dialog in bindHeader; the five
                    // star images show the rating.
                    this.ratingBarView = itemView.findViewById(R.id.ratingBar);
                    this.star1 = (ImageView) itemView.findViewById(R.id.star1);
                    this.star2 = (ImageView) itemView.findViewById(R.id.star2);
                    this.star3 = (ImageView) itemView.findViewById(R.id.star3);
                    this.star4 = (ImageView) itemView.findViewById(R.id.star4);
                    this.star5 = (ImageView) itemView.findViewById(R.id.star5);
                    break;
                case VIEW_TYPE_LINKS:
                    this.linksTitle = (TextView) itemView.findViewById(R.id.links_title);
                    this.linksContainer = (ViewGroup) itemView.findViewById(R.id.links);
                    this.linksSorter = (ImageView) itemView.findViewById(R.id.sorter);
                    break;
                case VIEW_TYPE_RELATED:
                    this.relatedTitle = (TextView) itemView.findViewById(R.id.related_title);
                    this.relatedList = (RecyclerView) itemView.findViewById(R.id.related);
                    this.nativeAdLayout = (ViewGroup) itemView.findViewById(R.id.nativeAdLayout);
                    this.nativeAdCard = (AdViewCard) itemView.findViewById(R.id.adViewCard);
                    this.nativeAdTitle = (TextView) itemView.findViewById(R.id.nativeAdTitle);
                    this.nativeAdLoader = itemView.findViewById(R.id.nativeAdLoader);
                    break;
            }
        }
    }
    /**
     * Re-read from the per-movie preference on each rating-bar click, and set true after a vote is
     * sent.
     */
    public Boolean hasVoted = false;
    /**
     * Fills the horizontal related-titles list when there is any entry, and hides the title and
     * list otherwise. It then always starts loading the native ad into this holder's card.
     * Exceptions while filling the list are printed and swallowed, so the ad still loads.
     */
    private void bindRelated(MovieInfoAdapter.MovieInfoViewHolder holder, int position) {
        final Context context = holder.relatedList.getContext();

        try {
            if (this.movie.relateds != null && this.movie.relateds.size() > 0) {


                if (this.backgroundColor != 0) {
                    holder.relatedTitle.setBackgroundColor(this.backgroundColor);
                }
                holder.relatedTitle.setVisibility(View.VISIBLE);

                holder.relatedList.setVisibility(View.VISIBLE);
                ActorAdapter adapter = new ActorAdapter(this.movie.relateds);

                holder.relatedList.setHasFixedSize(true);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                holder.relatedList.setLayoutManager(layoutManager);

                holder.relatedList.setAdapter(adapter);
            } else {
                holder.relatedTitle.setVisibility(View.GONE);
                holder.relatedList.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Remembered so onDetachedFromRecyclerView can destroy it. A later bind replaces the
        // reference.
        adCard = holder.nativeAdCard;

        holder.nativeAdCard.loadAdWithListener(new MovieInfoAdListener(this, holder));
    }

    /**
     * Destroys the last bound ad card, if any, before the normal detach.
     */
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        if (adCard != null)
            adCard.destroy();
        super.onDetachedFromRecyclerView(recyclerView);
        Logs.verbose("ADRAVC", "onDetachedFromRecyclerView");
    }

    /**
     * Sets the series status, the request-links button, the synopsis with its expand arrow, and
     * the cast list. The button has four outcomes: hidden when there are many playable links, a
     * download button for the update placeholder name, a pending notice when the per-movie flag is
     * set, or a live request button.
     */
    private void bindDetails(MovieInfoViewHolder holder, int position) {
        final Context context = holder.synopsis.getContext();

        Movie.applyStatusStyle(holder.serieStatus, this.movie.serieStatus);

        if (this.backgroundColor != 0) {
            holder.rootView.setBackgroundColor(ColorUtils.setAlphaComponent(this.backgroundColor, 250));
        }

        // Read from the nmlrq_ preference for this movie id. When true, the pending notice
        // replaces the button action.
        final Boolean hasError = Preferences.readSharedPreference("nmlrq_" + movie.movieId, false);
        // Hidden only when playable links exist and the list is not compact. Example: five quality
        // links hide the button; three links keep it.
        if (this.hasLinks && !this.compactLinks) {
            holder.requestLinksButton.setVisibility(View.GONE);
        } else if (this.movie != null && !TextUtils.isEmpty(this.movie.name)) {
            holder.requestLinksButton.setVisibility(View.VISIBLE);
            if (this.tintColor != 0) {
                holder.requestLinksButton.setBackgroundColor(this.tintColor);
                holder.requestLinksButton.setTextColor(Color.WHITE);
            }
            // A movie with this exact placeholder name turns the button into a download of a new
            // app version. The URI comes from the update manager, with a fixed fallback when it is
            // empty.
            if (this.movie.name.equals("Actualiza ahora")) {
                holder.requestLinksButton.setText("Descargar nueva versión");
                String uri = UpdateManager.getInstance().getDownloadUri();
                if (TextUtils.isEmpty(uri)) {
                    uri = "https://updates.example/releases/download/app.apk";
                }
                if (!TextUtils.isEmpty(uri)) {
                    String finalUri = uri;
                    holder.requestLinksButton.setOnClickListener((View view) -> {
                        Router.INSTANCE.startNavigator(this.activity, finalUri, true);
                    });
                } else {
                    holder.requestLinksButton.setVisibility(View.GONE);
                }
            } else if (hasError) {
                showLinksPending(holder);
            } else {
                // Coming-soon movies hide the button, though the listener below is still attached.
                if (isComingSoon) {
                    holder.requestLinksButton.setVisibility(View.GONE);
                }
                holder.requestLinksButton.setOnClickListener((View view) -> {
                    // When online, the button first switches to the pending state, then the
                    // movie's topic is subscribed and RequestLinksThread starts with this adapter.
                    // When offline, only a toast is shown.
                    if (Connection.isConnected()) {
                        showLinksPending(holder);
                        FirebaseTopics.subscribeMovie(this.movie.movieId);
                        RequestLinksThread requestLinksThread = new RequestLinksThread(this);
                        requestLinksThread.start();
                    } else {
                        Toast.makeText(this.activity, "Ahora no hay conexión a internet", Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            holder.requestLinksButton.setVisibility(View.GONE);
        }

        // The synopsis and cast are filled only when there is a description or at least one actor;
        // description must be non-null. With only actors, txt stays empty and the synopsis shows
        // no text.
        if (this.movie.description.length() > 0 || (this.movie.actors != null && this.movie.actors.size() > 0)) {


            String txt = "";
            if (this.movie.description.length() > 0) {
                txt = "<b>" + context.getString(R.string.t_sinopsis) + "</b>";
                txt += LINE_BREAK;
                txt += LINE_BREAK;
                // A fixed source marker is removed from the description text.
                txt += this.movie.description.replace("(FILMAFFINITY)", "");
            }

            holder.synopsis.setText(Strings.fromHtml(txt));
            if (this.textColor != 0) {
                holder.synopsis.setTextColor(this.textColor);
            }

            // Posted so it runs after layout, when the ellipsis count of the last line shows
            // whether the text was cut. If it was, the arrow expands the synopsis to 100 lines and
            // hides itself; otherwise the arrow is hidden at once.
            holder.synopsis.post(() -> {
                try {
                    Layout layout = holder.synopsis.getLayout();
                    int ellipes = layout.getEllipsisCount(holder.synopsis.getLineCount() - 1);
                    if (ellipes > 0) {
                        // The arrow is tinted with textColor, but only when a background color is
                        // set.
                        if (this.backgroundColor != 0) {
                            holder.expandArrow.setColorFilter(this.textColor);
                        }
                        holder.expandArrow.setOnClickListener(v -> {
                            holder.synopsis.setMaxLines(100);
                            holder.expandArrow.setVisibility(View.GONE);
                        });
                    } else {
                        holder.expandArrow.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });

            // Actors go into a horizontal list backed by a CastAdapter; with no actors, the cast
            // title and list are hidden.
            if (this.movie.actors != null && this.movie.actors.size() > 0) {
                holder.castTitle.setVisibility(View.VISIBLE);
                holder.castList.setVisibility(View.VISIBLE);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                holder.castList.setLayoutManager(layoutManager);

                RecyclerView.Adapter adapter = new CastAdapter(this.movie.actors);

                holder.castList.setAdapter(adapter);
            } else {
                holder.castTitle.setVisibility(View.GONE);
                holder.castList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the rate, stars, rating dialog, titles, HD launch date, poster, duration, year and
     * director. Views for empty fields are hidden rather than left blank.
     */
    private void bindHeader(MovieInfoViewHolder holder, int position) {
        final Context context = holder.titleText.getContext();

        if (!TextUtils.isEmpty(this.movie.rate)) {
            holder.epgText.setVisibility(View.VISIBLE);
            holder.epgText.setText(this.movie.rate);
        } else {
            holder.epgText.setVisibility(View.GONE);
        }

        // Star i, for i from 1 to 5, is full when rating ≥ i, half when rating is less than one
        // below i, and empty otherwise. Example: rating 3.5 makes stars 1 to 3 full, star 4 half
        // (4 − 3.5 = 0.5) and star 5 empty.
        int stars = 5;
        for (int i = 1; i <= stars; i++) {
            // The star image is picked by index because the holder keeps the stars as separate
            // fields.
            ImageView star = holder.star1;
            if (i == 2) {
                star = holder.star2;
            }
            if (i == 3) {
                star = holder.star3;
            }
            if (i == 4) {
                star = holder.star4;
            }
            if (i == 5) {
                star = holder.star5;
            }

            if (this.movie.rating >= i) {
                star.setImageResource(R.drawable.star_active);
            } else if (((double) i) - this.movie.rating < 1) {
                star.setImageResource(R.drawable.star_half);
            } else {
                star.setImageResource(R.drawable.star_inactive);
            }

            if (this.tintColor != 0) {
                star.setColorFilter(this.tintColor);
            }
        }

        // The voted flag is read again on each click, so a stored vote for this movie blocks
        // another one.
        holder.ratingBarView.setOnClickListener(v -> {
            hasVoted = Preferences.readSharedPreference("rating_movie_" + this.movie.movieId, false);
            if (!hasVoted) {
                se.Builder builder = new se.Builder(activity);
                builder.a(ue.LIGHT);

                View dialogView = View.inflate(v.getContext(), R.layout.rating_bar, null);

                TextView textView = dialogView.findViewById(R.id.totalRating);

                int totalRating = movie.ratingVotes;


                // The vote-count line is set only when there are votes, and uses the singular word
                // for exactly one vote.
                if (totalRating > 0) {
                    String votes = " votos";
                    if (totalRating == 1) {
                        votes = " voto";
                    }
                    textView.setText(movie.rating + " / " + movie.ratingVotes + votes);
                }
                builder.a(dialogView, false);

                final MaterialRatingBar ratingBar = dialogView.findViewById(R.id.ratingBar);
                ratingBar.setRating((float) this.movie.rating);


                builder.c("Votar");
                builder.e("Cancelar");

                // On confirm while online, the vote is stored in preferences and sent, then the
                // local average is recomputed and the stars are redrawn without a rebind. Example:
                // 9 votes totalling 36.0 plus a 5.0 vote give 41.0 / 10 = 4.1.
                builder.a((dialog, which) -> {
                    if (Connection.isConnected()) {
                        Preferences.writeSharedPreference("rating_movie_" + this.movie.movieId, true);
                        ApiClient2.rateMovie(this.movie.movieId, String.valueOf(ratingBar.getRating()));
                        this.hasVoted = true;
                        movie.ratingVotes += 1;
                        movie.ratingValue += ratingBar.getRating();

                        // Rounds the average to one decimal place: an average of 4.125 becomes
                        // 41.25, rounds to 41, then gives 4.1.
                        double rating = Math.round((movie.ratingValue / (double) movie.ratingVotes) * 10) / 10.0;
                        movie.rating = rating;

                        // Uses the same star rule as the first bind; the color filter set earlier
                        // is left on each star.
                        for (int i = 1; i <= stars; i++) {
                            ImageView star = holder.star1;
                            if (i == 2) {
                                star = holder.star2;
                            }
                            if (i == 3) {
                                star = holder.star3;
                            }
                            if (i == 4) {
                                star = holder.star4;
                            }
                            if (i == 5) {
                                star = holder.star5;
                            }

                            if (this.movie.rating >= i) {
                                star.setImageResource(R.drawable.star_active);
                            } else if (((double) i) - this.movie.rating < 1) {
                                star.setImageResource(R.drawable.star_half);
                            } else {
                                star.setImageResource(R.drawable.star_inactive);
                            }
                        }
                    } else {
                        SimpleToast.showShort("No tienes conexión a internet");
                    }
                });

                builder.i();
            } else {
                SimpleToast.showLong("Ya has votado. ¡Gracias!");
            }
        });
        holder.titleText.setText(this.movie.name);
        // The subtitle shows the English name only when it exists and differs from the main name.
        // INVISIBLE rather than GONE keeps its space in the layout.
        if (!TextUtils.isEmpty(this.movie.nameEn)) {
            if (!this.movie.nameEn.equals(this.movie.name)) {
                holder.subtitleText.setText(this.movie.nameEn);
                holder.subtitleText.setVisibility(View.VISIBLE);
            } else {
                holder.subtitleText.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.subtitleText.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(this.movie.hdLaunchDate)) {
            if (this.backgroundColor != 0) {
                holder.hdLaunchDate.setBackgroundColor(this.backgroundColor);
            }
            holder.hdLaunchDate.setText(Strings.fromHtml("<b>Lanzamiento en HD</b>: " + this.movie.hdLaunchDate));
            holder.hdLaunchDate.setVisibility(View.VISIBLE);
        } else {
            holder.hdLaunchDate.setVisibility(View.GONE);
        }

        // Also requires a non-empty movie.picture. With a trailer, tapping the poster calls
        // loadTrailer; without one, the play button is hidden.
        if (!pictureLoaded) {
            pictureLoaded = true;
            if (this.movie.picture.length() > 0) {
                // A resized pictureTop URL is preferred. An empty pictureTop, or one equal to a
                // fixed image base path, falls back to movie.picture.
                String url = "http://thumbs.example/v3/thumb.php?h=400&src=" + this.movie.pictureTop;
                if (TextUtils.isEmpty(this.movie.pictureTop) || this.movie.pictureTop.equals("https://image.tmdb.org/t/p/w1000")) {
                    url = this.movie.picture;
                }
                Logs.verbose("PictureTop", url);

                // Image loading errors are swallowed, so the rest of the header still binds.
                try {
                    hx requestOptions = new hx()
                            .b(tt.a)
                            .f(R.color.black)
                            .k(1000);

                    Sr.f(context)
                            .a(url)
                            .a(requestOptions)
                            .a(holder.poster);

                } catch (Exception e) {

                }
                if (this.hasTrailer) {
                    holder.poster.setOnClickListener(v -> {
                        MovieInfoAdapter.this.loadTrailer();
                    });
                } else {
                    holder.playButton.setVisibility(View.GONE);
                }
            }
        }
        // The shadow is reset to black first, then tinted with the theme color when one is set.
        DrawableCompat.setTint(holder.shadowView.getBackground(), Color.BLACK);

        if (this.backgroundColor != 0) {
            DrawableCompat.setTint(holder.shadowView.getBackground(), this.backgroundColor);
        }
        // Duration, year and director must be non-null; an empty one hides its view. Tapping the
        // director text starts a search for that name.
        if (this.movie.duration.trim().length() > 0) {
            holder.durationText.setText(Strings.fromHtml("<small>" + this.movie.duration + " min</small>"));
        } else {
            holder.durationText.setVisibility(View.GONE);
        }
        if (this.movie.year.trim().length() > 0) {
            holder.yearText.setText(Strings.fromHtml("<small>" + this.movie.year + "</small>"));
        } else {
            holder.yearText.setVisibility(View.GONE);
        }
        if (this.movie.director.length() > 0) {
            holder.directorText.setText(Strings.fromHtml("<b>" + context.getString(R.string.t_director) + "</b>: <small>" + this.movie.director + "</small>"));
            holder.directorText.setOnClickListener((View v) -> Router.INSTANCE.startSearchActivity(this.activity, this.movie.director));
        } else {
            holder.directorText.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the link rows from scratch on each bind: one row per distinct non-trailer title, in
     * list order. Example: titles HD, SD, HD, Trailer give rows HD and SD.
     */
    private void bindLinks(MovieInfoViewHolder holder, int position) {
        Logs.verbose("setPredominantColor", "Type links " + position);
        holder.linksContainer.removeAllViews();
        // Titles already given a row; a later link with the same title adds none.
        Map<String, Boolean> qualities = new HashMap<>();
        if (this.backgroundColor != 0) {
            holder.linksTitle.setBackgroundColor(this.backgroundColor);
        }

        // For series, the title shows the episodes label, and tapping it reverses movie.links in
        // place, swaps the sort icon and rebinds all items, so these rows are rebuilt in the new
        // order.
        if (isSeries) {
            holder.linksSorter.setVisibility(View.VISIBLE);
            holder.linksTitle.setText(Application.getString(R.string.episodes));
            holder.linksTitle.setOnClickListener((View v) -> {

                ascendingOrder = !ascendingOrder;
                Collections.reverse(this.movie.links);
                if (ascendingOrder) {
                    holder.linksSorter.setImageResource(R.drawable.order_asc);
                } else {
                    holder.linksSorter.setImageResource(R.drawable.order_desc);
                }
                MovieInfoAdapter.this.notifyDataSetChanged();
            });
        }
        for (MovieLink link : this.movie.links) {
            if (!link.title.equals("Trailer")) {
                if (!qualities.containsKey(link.title)) {
                    View item = View.inflate(holder.linksContainer.getContext(), R.layout.item_link_quality, null);
                    TextView textView = (TextView) item.findViewById(R.id.play_title);
                    View playTitleClickButton = item.findViewById(R.id.play_title_click);


                    if (this.backgroundColor != 0) {
                        textView.setTextColor(this.backgroundColor);
                    }

                    ImageView is_see = (ImageView) item.findViewById(R.id.is_see);
                    // The movie id and the link's cap joined by an underscore; the viewed mark
                    // shows when Movie.isViewed reports this key.
                    String key = this.movie.movieId + "_" + link.cap;
                    if (Movie.isViewed(key)) {
                        is_see.setVisibility(View.VISIBLE);
                    } else {
                        is_see.setVisibility(View.GONE);
                    }

                    textView.setText(link.title);
                    // This tag is what onClick passes on when the row is tapped.
                    playTitleClickButton.setTag(link.title);
                    playTitleClickButton.setOnClickListener(this);
                    holder.linksContainer.addView(item);
                    qualities.put(link.title, true);
                }
            }
        }
    }

    /**
     * Static accessors give outside callers the movie, trailer, activity and pending request, and
     * a way to close the progress dialog.
     */
    public static Movie getMovie(MovieInfoAdapter MovieInfoAdapter) {
        return MovieInfoAdapter.movie;
    }

    public static MovieLink getTrailer(MovieInfoAdapter MovieInfoAdapter) {
        return MovieInfoAdapter.trailer;
    }

    public static void cancelProgressOf(MovieInfoAdapter MovieInfoAdapter) {
        MovieInfoAdapter.cancelProgress();
    }

    public static Activity getActivity(MovieInfoAdapter MovieInfoAdapter) {
        return MovieInfoAdapter.activity;
    }

    public static HardTrickLoader getLinkRequest(MovieInfoAdapter MovieInfoAdapter) {
        return MovieInfoAdapter.linkRequest;
    }

}
