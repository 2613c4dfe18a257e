/*
 * Shows one movie or series as a RecyclerView of up to four sections: a header with poster, rating
 * and live-event data, an info block with synopsis, cast and a link-request button, a list of link
 * rows, and a related-titles block with an ad card. The constructor scans movie.links once and
 * sets flags that getItemCount, getItemViewType and the bind methods read. onCreateViewHolder
 * picks a layout per view type, MovieViewHolder looks up that type's views, and onBindViewHolder
 * sends each holder to its bind method. The colour fields are shared by all sections, zero meaning
 * no tint, and the adapter handles link-row and related-item clicks through Router.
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talleza.utilities.Application;
import com.talleza.utilities.Connection;
import com.talleza.utilities.Integers;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Preferences;
import com.talleza.utilities.SimpleToast;
import com.talleza.utilities.Strings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import es.talleza.rescuelib.base.AppEndpoint;

import mx.obbevo.R;
import mx.obbevo.service.NotificationService;
import mx.obbevo.videoproviders.VideoUrlHelper;

import xin.adroller.views.AdViewCard;

public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.MovieViewHolder>
        implements View.OnClickListener {

  /**
   * View types double as section identifiers; getItemViewType maps positions 0 and 1 to header and
   * info, and position 2 to links or related depending on premium access and links.
   */
  public static final int TYPE_HEADER = 0;
  public static final int TYPE_INFO = 1;
  public static final int TYPE_LINKS = 2;
  public static final int TYPE_RELATED = 3;

  /**
   * HTML line break used when building the synopsis text that Strings.fromHtml renders.
   */
  public static final String LINE_BREAK = "<br>";

  public MovieItem movie;
  public Activity activity;
  public MaterialDialog progressDialog;
  /**
   * These four flags are computed once in the constructor and are not recomputed when movie.links
   * changes later.
   */
  public boolean hasTrailer = false;
  public boolean hasLinks = false;
  public boolean hasFewLinks = false;
  public boolean isComingSoon = false;
  public boolean isSeries = false;
  /**
   * Tracks the current direction of movie.links, which the episodes header reverses in place on
   * each tap.
   */
  public boolean ascendingOrder = true;
  public MovieListener listener;
  /**
   * Holds the last link titled exactly "Trailer", or null when there is none; loadVideoLinks
   * resolves this link.
   */
  public MovieLink trailerLink;
  /**
   * Set by bindRelated on non-TV devices so onDetachedFromRecyclerView can destroy the ad card.
   */
  public AdViewCard adView;
  /**
   * Guards the poster load so Glide and the poster click listener are set up only on the first
   * header bind.
   */
  public boolean pictureLoaded = false;
  /**
   * Refreshed from preferences on each rating-bar tap and set to true after a successful vote.
   */
  public Boolean hasVoted = false;
  public boolean isTvDevice = false;

  /**
   * Colour fields use 0 as "not set"; each bind step checks for non-zero before tinting. Where
   * both dominantColor and liveColor are set, liveColor is applied second and wins for section
   * title backgrounds.
   */
  public int dominantColor = 0;
  public int liveColor = 0;
  public int textColor = 0;
  public int accentColor = 0;

  /**
   * Derives the section flags from the movie's links. Example: links titled Trailer, A and B give
   * hasTrailer true, trailerLink the Trailer entry, hasLinks true, and since the size 3 is at most
   * 6, hasFewLinks true. A list holding only a trailer leaves hasLinks false and uses the limit of
   * 5 instead.
   */
  public MovieAdapter(Activity activity, MovieItem movie, MovieListener listener) {

    this.movie = movie;
    this.activity = activity;
    this.listener = listener;

    // Compares against the localized coming-soon category name, so the match follows the device
    // language resource.
    if (this.movie.categoryName.equals(activity.getString(R.string.coming_soon))) {
      isComingSoon = true;
    }

    if (this.movie.liveEvent != null) {
      liveColor = ContextCompat.getColor(activity, R.color.predominant_live);
    }

    this.isSeries = this.movie.isSeries();
    if (this.movie != null && this.movie.links != null) {
      for (MovieLink item : this.movie.links) {

        // Exact, case-sensitive match; when several links are titled "Trailer", the later one
        // overwrites trailerLink.
        if (item.title.equals("Trailer")) {
          this.hasTrailer = true;
          this.trailerLink = item;
        } else {

          this.hasLinks = true;
        }
      }
    }

    if (this.movie != null && this.movie.links != null) {
      if (hasLinks) {
        hasFewLinks = this.movie.links.size() <= 6;
      } else {
        hasFewLinks = this.movie.links.size() <= 5;
      }
    }

    // Read by bindRelated to skip the ad card on TV devices.
    isTvDevice = DeviceInfo.isTvDevice();
  }

  /**
   * Static accessors give code holding an adapter reference access to the dialog, movie, activity
   * and trailer link; cancelLinkDialog reaches the private dismissLinkDialog.
   */
  public static void cancelLinkDialog(MovieAdapter adapter) {
    adapter.dismissLinkDialog();
  }

  public static MovieItem getMovie(MovieAdapter adapter) {
    return adapter.movie;
  }

  public static Activity getActivity(MovieAdapter adapter) {
    return adapter.activity;
  }

  public static MovieLink getTrailerLink(MovieAdapter adapter) {
    return adapter.trailerLink;
  }

  /**
   * Only the views belonging to the holder's type are looked up; the rest stay null, so each bind
   * method must touch only fields for holder.type.
   */
  static class MovieViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView poster;
    public TextView title;
    public TextView hdLaunchDate;
    public TextView subtitle;
    public TextView duration;
    public TextView epg;
    public TextView year;
    public TextView director;
    public View play, shadow;
    public TextView synopsis;
    public TextView serieStatus;
    public RecyclerView castList;
    public RecyclerView relatedList;
    public TextView castTitle;
    public TextView relatedTitle;
    public TextView linksTitle;
    public ViewGroup linksContainer;
    public ImageView sorter;
    public ImageView arrowDown;
    public Button requestLinks;
    public View infoRoot;
    public int type;
    public MovieListener listener;
    public ViewGroup nativeAdLayout;
    public AdViewCard adCard;
    public View nativeAdLoader;
    public TextView nativeAdTitle;

    public View ratingBar;
    public ImageView ratingStar1, ratingStar2, ratingStar3, ratingStar4, ratingStar5;
    public TextView liveEventTitle;
    public TextView liveEventResume;
    public View liveEventData;
    public Button liveEventWatchNow;

    public MovieViewHolder(View v, int type, MovieListener listener) {
      super(v);
      this.listener = listener;
      this.type = type;
      switch (type) {
        case TYPE_INFO:
          this.infoRoot = v;
          this.synopsis = (TextView) v.findViewById(xin.adroller.R.id.text);
          this.serieStatus = (TextView) v.findViewById(R.id.serie_status);
          this.castTitle = (TextView) v.findViewById(R.id.titularReparto);
          this.castList = (RecyclerView) v.findViewById(R.id.reparto);
          this.arrowDown = (ImageView) v.findViewById(R.id.arrowDown);
          this.requestLinks = (Button) v.findViewById(R.id.requestLinks);
          break;
        case TYPE_HEADER:
          this.shadow = v.findViewById(R.id.shadow);
          this.poster = (ImageView) v.findViewById(R.id.movie_picture);
          this.title = (TextView) v.findViewById(R.id.movie_title);
          this.hdLaunchDate = (TextView) v.findViewById(R.id.hd_launch_date);
          this.subtitle = (TextView) v.findViewById(R.id.movie_subtitle);
          this.duration = (TextView) v.findViewById(R.id.duration);
          this.epg = (TextView) v.findViewById(R.id.EPG);
          this.year = (TextView) v.findViewById(R.id.year);
          this.director = (TextView) v.findViewById(R.id.director);
          this.play = v.findViewById(R.id.play);
          this.ratingBar = v.findViewById(R.id.ratingBar);
          this.ratingStar1 = (ImageView) v.findViewById(R.id.star1);
          this.ratingStar2 = (ImageView) v.findViewById(R.id.star2);
          this.ratingStar3 = (ImageView) v.findViewById(R.id.star3);
          this.ratingStar4 = (ImageView) v.findViewById(R.id.star4);
          this.ratingStar5 = (ImageView) v.findViewById(R.id.star5);
          this.liveEventData = v.findViewById(R.id.liveEventData);
          this.liveEventTitle = (TextView) v.findViewById(R.id.liveEventTitle);
          this.liveEventResume = (TextView) v.findViewById(R.id.liveEventResume);
          this.liveEventWatchNow = (Button) v.findViewById(R.id.liveEventWatchNow);

          // Only the header holder registers itself as a click listener; its onClick forwards the
          // watch-now tap to MovieListener.onWatchNow.
          this.liveEventWatchNow.setOnClickListener(this);

          break;
        case TYPE_LINKS:
          this.linksTitle = (TextView) v.findViewById(R.id.links_title);
          this.linksContainer = (ViewGroup) v.findViewById(R.id.links);
          this.sorter = (ImageView) v.findViewById(R.id.sorter);
          break;
        case TYPE_RELATED:
          this.relatedTitle = (TextView) v.findViewById(R.id.related_title);
          this.relatedList = (RecyclerView) v.findViewById(R.id.related);
          this.nativeAdLayout = (ViewGroup) v.findViewById(R.id.nativeAdLayout);
          this.adCard = (AdViewCard) v.findViewById(R.id.adViewCard);
          this.nativeAdTitle = (TextView) v.findViewById(R.id.nativeAdTitle);
          this.nativeAdLoader = v.findViewById(R.id.nativeAdLoader);
          break;
      }
    }

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.liveEventWatchNow:
          this.listener.onWatchNow();
          break;
      }
    }
  }

  @Override
  public int getItemCount() {
    // A non-null movie always has header, info and one more section; a fourth appears only when
    // relateds is non-null, non-trailer links exist and premium is active. Example: no premium
    // gives 3 items, with position 2 rendered as related.
    int count = 0;
    if (this.movie != null) {
      count = 3;
      if (this.movie.relateds != null && this.hasLinks && MovieApi.hasPremium()) {
        count = 4;
      }
    } else {
      count = 0;
    }
    return count;
  }

  @Override
  public int getItemViewType(int position) {

    if (position == 0) {
      return TYPE_HEADER;
    }

    if (position == 1) {
      return TYPE_INFO;
    }

    if (position == 2) {
      // Must agree with getItemCount: position 2 shows links only under the same premium and links
      // condition, otherwise related takes that slot; any later position is related.
      if (this.hasLinks && MovieApi.hasPremium()) {
        return TYPE_LINKS;
      } else {
        return TYPE_RELATED;
      }
    }

    return TYPE_RELATED;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {

      // The tag is the MovieLink stored by bindLinks; its title, the movie id and the episode
      // number as a string open the links screen.
      case R.id.play_title_click:
        MovieLink link = (MovieLink) v.getTag();
        Router.INSTANCE.startMovieLinksActivity(
                activity, link.title,
                movie.movieId,
                String.valueOf(link.cap));
        break;
      case R.id.related_1:
      case R.id.related_2:
      case R.id.related_3:
        // Reads the MovieItem stored as the tapped view's tag and opens its own detail screen.
        MovieItem relatedMovie = (MovieItem) v.getTag();
        Router.INSTANCE.startMovieActivity(activity, relatedMovie, null);
        break;
    }
  }

  @Override
  public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
    // Destroys the ad card stored by bindRelated before the adapter is detached.
    if (this.adView != null) {
      adView.destroy();
    }
    super.onDetachedFromRecyclerView(recyclerView);

    Logs.verbose("ADRAVC", "onDetachedFromRecyclerView");
  }

  /**
   * Cancels the progress dialog opened by loadVideoLinks; any exception from cancel is printed and
   * ignored.
   */
  private void dismissLinkDialog() {
    try {
      if (progressDialog != null) {
        progressDialog.cancel();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * First decides whether and how the request-links button shows, then fills the synopsis and the
   * cast list.
   */
  private void bindInfo(MovieViewHolder holder, int position) {
    Context context = holder.synopsis.getContext();

    MovieItem.applySeriesStatus(holder.serieStatus, this.movie.serieStatus);

    // Alpha 250 of 255 makes the info background almost opaque in the dominant colour.
    if (this.dominantColor != 0) {
      holder.infoRoot.setBackgroundColor(
              ColorUtils.setAlphaComponent(
                      this.dominantColor, 250));
    }

    // Preference flag keyed by "nmlrq_" plus the movie id, false when never written; it decides
    // between offering the request and showing the disabled message.
    Boolean isAlreadyRequested = Preferences.readSharedPreference("nmlrq_"
            + movie.movieId, false);

    if (movie != null) {
      // The button appears only for a named movie that has no non-trailer links, has few links, or
      // is flagged low quality (lowQuality == 1).
      if (!TextUtils.isEmpty(movie.name) && (!hasLinks || this.hasFewLinks || movie.lowQuality == 1)) {
        holder.requestLinks.setVisibility(View.VISIBLE);

        if (accentColor != 0) {
          holder.requestLinks.setBackgroundColor(accentColor);
          holder.requestLinks.setTextColor(Color.WHITE);
        }

        // A movie named exactly "Actualiza ahora" turns the button into a download button that
        // opens the update URL in the navigator.
        if (movie.name.equals("Actualiza ahora")) {
          holder.requestLinks.setText("Descargar nueva versión");

          // Falls back to a fixed server URL when the update manager has none; the button is
          // hidden only when both are empty.
          String downloadUrl = UpdateManager.getInstance().getDownloadUri();

          if (TextUtils.isEmpty(downloadUrl)) {
            //no hay updater url
            downloadUrl = AppEndpoint.onServer("https://updates.example/releases/download/app.apk");
          }

          if (!TextUtils.isEmpty(downloadUrl)) {
            // Effectively final copy so the lambda can capture the chosen URL.
            String finalDownloadUrl = downloadUrl;
            holder.requestLinks.setOnClickListener(v -> Router
                    .INSTANCE.startNavigator(MovieAdapter.this.activity, finalDownloadUrl, true));
          } else {
            //lo siento no hay enlaces disponibles
            holder.requestLinks.setVisibility(View.GONE);
          }

        } else if (this.hasLinks && !this.hasFewLinks) {

          // Reaching this branch needs hasLinks and not hasFewLinks, so the outer condition
          // already holds lowQuality == 1 here; the coming-soon check decides between the HD
          // request and hiding the button.
          if (movie.lowQuality == 1 && !isComingSoon) {
            holder.requestLinks.setText("Avisarme cuando esté en HD");

            // Separate flag keyed by "mlhdr_" plus the movie id records a past HD request.
            Boolean isHdRequested = Preferences.readSharedPreference("mlhdr_"
                    + movie.movieId, false);

            if (!isHdRequested) {
              holder.requestLinks.setOnClickListener(v -> {

                // Only when online does the tap disable the button, subscribe to HD notifications
                // and start the request thread; offline taps leave the button enabled for another
                // try.
                if (Connection.isConnected()) {
                  showDisabledMessage(holder, "Te notificaremos cuando tengamos links en HD");
                  NotificationService.subscribeMovieHdLinks(movie.movieId);
                  new HdLinksRequestThread(this).start();
                } else {
                  SimpleToast.showLong("Ahora no hay conexión a internet");
                }
              });
            } else {
              showDisabledMessage(holder, "Te notificaremos cuando tengamos links en HD");
            }
          } else {

            holder.requestLinks.setVisibility(View.GONE);
          }
        } else if (!isAlreadyRequested) {

          if (this.isComingSoon) {
            holder.requestLinks.setVisibility(View.GONE);
          }

          // showDisabledMessage disables the button at once, so a second tap cannot subscribe or
          // start another request thread.
          holder.requestLinks.setOnClickListener(v -> {

            if (Connection.isConnected()) {
              showDisabledMessage(holder,
                      "Pronto vamos agregar enlaces para esta pelicula, seras notificado cuando existan enlaces disponibles");
              NotificationService.subscribeMovie(movie.movieId);
              new LinkRequestThread(this).start();
            } else {
              SimpleToast.showLong("Ahora no hay conexión a internet");
            }
          });
        } else { //is already requested
          showDisabledMessage(holder,
                  "Pronto vamos agregar enlaces para esta pelicula, seras notificado cuando existan enlaces disponibles");
        }
      } else {
        holder.requestLinks.setVisibility(View.GONE);
      }
    }

    // Returns before touching the synopsis or cast views when there is neither a description nor
    // any actor.
    if (this.movie.description.length() > 0 || (this.movie.actors != null && this.movie.actors
            .size() > 0)) {
    } else {
      return;
    }

    String synopsis = "";
    if (this.movie.description.length() > 0) {
      // Synopsis is a bold localized heading, two line breaks, then the description with a fixed
      // source tag stripped.
      synopsis = "<b>" + context.getString(R.string.t_sinopsis) + "</b>";
      synopsis += LINE_BREAK + LINE_BREAK;
      synopsis += this.movie.description.replace("(FILMAFFINITY)", "");
    }

    holder.synopsis.setText(Strings.fromHtml(synopsis));

    if (textColor != 0) {
      holder.synopsis.setTextColor(textColor);
    }

    // Posted so it runs after layout, when getLayout is available; if the last visible line is
    // ellipsized, the arrow expands the text to 100 lines and hides itself, otherwise the arrow is
    // hidden. Exceptions, such as a missing layout, are printed.
    holder.synopsis
            .post(() -> {
              try {
                Layout layout = holder.synopsis.getLayout();
                if (layout.getEllipsisCount(holder.synopsis.getLineCount() - 1) > 0) {
                  if (dominantColor != 0) {
                    holder.arrowDown.setColorFilter(textColor);
                  }

                  holder.arrowDown.setOnClickListener(v -> {
                    holder.synopsis.setMaxLines(100);
                    holder.arrowDown.setVisibility(View.GONE);
                  });
                } else {
                  holder.arrowDown.setVisibility(View.GONE);
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            });

    // The cast list gets a new horizontal ActorAdapter on every bind; with no actors both title
    // and list are hidden.
    if (this.movie.actors != null && this.movie.actors.size() > 0) {
      if (liveColor != 0) {
        holder.castTitle.setBackgroundColor(liveColor);
      }
      holder.castTitle.setVisibility(View.VISIBLE);
      holder.castList.setVisibility(View.VISIBLE);
      holder.castList.setLayoutManager(new LinearLayoutManager(context
              , LinearLayoutManager.HORIZONTAL, false));
      holder.castList.setAdapter(new ActorAdapter(this.movie.actors));

    } else {
      holder.castTitle.setVisibility(View.GONE);
      holder.castList.setVisibility(View.GONE);
    }
  }

  /**
   * Rebuilds the link rows from scratch on each bind; removeAllViews keeps rebinds from
   * duplicating rows.
   */
  private void bindLinks(MovieViewHolder holder, int position) {
    Logs.verbose("setPredominantColor", "Type links " + position);

    holder.linksContainer.removeAllViews();

    // Links are de-duplicated, and the first one wins. Series use the episode (cap) as the key, and movies
    // use the link name.
    Map<String, Boolean> existsLinks = new HashMap<>();

    if (this.dominantColor != 0) {
      holder.linksTitle.setBackgroundColor(this.dominantColor);
    }

    if (liveColor != 0) {
      holder.linksTitle.setBackgroundColor(liveColor);
    }

    if (this.isSeries) {
      holder.sorter.setVisibility(View.VISIBLE);
      holder.linksTitle.setText(Application.getString(R.string.episodes));
      // For series, tapping the title reverses movie.links in place and rebinds everything.
      // Because first-wins dedup follows list order, the reverse also changes which duplicate
      // shows: caps 1(A), 1(B), 2(C) show A and C ascending, but C and B after the reverse.
      holder.linksTitle.setOnClickListener(view -> {
        ascendingOrder = !ascendingOrder;
        Collections.reverse(movie.links);
        if (ascendingOrder) {
          holder.sorter.setImageResource(R.drawable.order_asc);
        } else {
          holder.sorter.setImageResource(R.drawable.order_desc);
        }
        notifyDataSetChanged();
      });
    }

    for (MovieLink item : movie.links) {
      // Trailer links never get a row; any other link is skipped when its key was already added.
      if (!item.title.equals("Trailer")
              && !existsLinks
              .containsKey(isSeries ? String.valueOf(item.cap) : item.title)) {

        View linkView = View.inflate(holder.linksContainer.getContext(),
                R.layout.item_link_quality, null);
        TextView txtNameLink = (TextView) linkView.findViewById(R.id.play_title);
        View txtClickLink = linkView.findViewById(R.id.play_title_click);

        if (this.dominantColor != 0) {
          txtNameLink.setTextColor(dominantColor);
        }

        if (liveColor != 0) {
          txtNameLink.setTextColor(ContextCompat.getColor(
                  txtNameLink.getContext(), xin.adroller.R.color.secondaryText));
        }

        ImageView isSee = (ImageView) linkView.findViewById(R.id.is_see);
        // The viewed key is movieId and the episode (cap) joined by "_", for example "42_7".
        if (MovieItem.isSerieViewed(this.movie.movieId + "_" + item.cap)) {
          isSee.setVisibility(View.VISIBLE);
        } else {
          isSee.setVisibility(View.GONE);
        }

        txtNameLink.setText(item.title);

        // The row carries its MovieLink as a tag and uses this adapter as listener, so onClick
        // handles it under play_title_click.
        txtClickLink.setTag(item);
        txtClickLink.setOnClickListener(this);

        holder.linksContainer.addView(linkView);
        existsLinks.put(isSeries ? String.valueOf(item.cap) : item.title, true);
      }
    }
  }

  /**
   * Shows relateds in a horizontal list when non-empty, then either loads the ad card or hides the
   * ad area on TV devices.
   */
  private void bindRelated(MovieViewHolder holder, int position) {
    Context context = holder.relatedList.getContext();
    // Any exception while building the related list is printed and the ad setup below still runs.
    try {
      if (this.movie.relateds != null && this.movie.relateds.size() > 0) {
        if (dominantColor != 0) {
          holder.relatedTitle.setBackgroundColor(dominantColor);
        }

        if (liveColor != 0) {
          holder.relatedTitle.setBackgroundColor(liveColor);
        }

        holder.relatedTitle.setVisibility(View.VISIBLE);
        holder.relatedList.setVisibility(View.VISIBLE);
        RelatedAdapter relatedAdapter = new RelatedAdapter(this.movie.relateds);
        holder.relatedList.setHasFixedSize(true);
        holder.relatedList.setLayoutManager(
                new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.relatedList.setAdapter(relatedAdapter);

      } else {
        holder.relatedTitle.setVisibility(View.GONE);
        holder.relatedList.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (!this.isTvDevice) {
      // Stored so onDetachedFromRecyclerView can destroy it; the ad title starts hidden and
      // RelatedAdListener receives both the adapter and holder to update them when the ad loads.
      this.adView = holder.adCard;
      if (liveColor != 0) {
        holder.nativeAdTitle.setBackgroundColor(liveColor);
      }
      holder.nativeAdTitle.setVisibility(View.GONE);
      holder.adCard.loadAdWithListener(new RelatedAdListener(this, holder));
    } else {
      holder.nativeAdLayout.setVisibility(View.GONE);
      holder.nativeAdTitle.setVisibility(View.GONE);
    }
  }

  @Override
  public void onBindViewHolder(MovieViewHolder holder, int position) {

    // Dispatches on the type captured when the holder was created, not on position.
    switch (holder.type) {
      case TYPE_HEADER:
        this.bindHeader(holder, position);
        break;
      case TYPE_LINKS:
        this.bindLinks(holder, position);
        break;
      case TYPE_RELATED:
        this.bindRelated(holder, position);
        break;
      case TYPE_INFO:
        this.bindInfo(holder, position);
        break;
    }
  }

  @Override
  public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    int layout;

    switch (viewType) {
      case TYPE_INFO:
        layout = R.layout.item_adapter_movie_info;
        break;
      case TYPE_LINKS:
        layout = R.layout.item_adapter_movie_links;
        break;
      case TYPE_RELATED:
        // The parity of Integers.rand(1, 100) picks one of two related layouts each time a related
        // holder is created, so the choice can differ between holders.
        layout = Integers.rand(1, 100) % 2 == 0
                ? R.layout.item_adapter_movie_related
                : R.layout.item_adapter_movie_related2;
        break;
      case TYPE_HEADER:
      // Unknown view types fall back to the header layout.
      default:
        layout = R.layout.item_adapter_movie_header;
        break;
    }
    View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    return new MovieViewHolder(v, viewType, this.listener);
  }

  /**
   * Locks the request button into a read-only notice with a fixed background colour and the given
   * text.
   */
  private void showDisabledMessage(MovieViewHolder holder, String text) {
    holder.requestLinks.setEnabled(false);
    holder.requestLinks.setBackgroundColor(ContextCompat.getColor(activity, R.color.myTextPrimaryColor));
    holder.requestLinks.setText(text);
  }

  /**
   * Shows an indeterminate progress dialog, stored in progressDialog so dismissLinkDialog can
   * cancel it; if building or showing it throws, a toast replaces it. The trailer URL load always
   * starts afterwards, with TrailerUrlListener receiving this adapter.
   */
  public void loadVideoLinks() {
    try {
      progressDialog = Dialogs.createBaseDialog(activity)
              .content(activity.getString(R.string.getting_link_alert))
              .title(R.string.whait)
              .progress(true, 0)
              .progressIndeterminateStyle(true).build();
      progressDialog.show();
    } catch (Exception e) {
      SimpleToast.showLong(R.string.getting_link_alert);
    }

    VideoUrlHelper.loadUrl(activity, trailerLink, new TrailerUrlListener(this));
  }

  private void bindHeader(MovieViewHolder holder, int position) {
    Context context = holder.title.getContext();


    // Live-event block appears only when the event and its title exist; the resume is rendered as
    // HTML only when Strings.isNull says it is present.
    if (this.movie.liveEvent != null && this.movie.liveEvent.title != null) {
      holder.liveEventData.setVisibility(View.VISIBLE);
      holder.liveEventTitle.setText(this.movie.liveEvent.title);
      if (!Strings.isNull(this.movie.liveEvent.resume)) {
        holder.liveEventResume.setText(Strings.fromHtml(this.movie.liveEvent.resume));
        holder.liveEventResume.setVisibility(View.VISIBLE);
      } else {
        holder.liveEventResume.setVisibility(View.GONE);
      }
    } else {
      holder.liveEventData.setVisibility(View.GONE);
    }

    if (!TextUtils.isEmpty(this.movie.rate)) {
      holder.epg.setVisibility(View.VISIBLE);
      holder.epg.setText(this.movie.rate);
    } else {
      holder.epg.setVisibility(View.GONE);
    }

    // Star i is active when rating is at least i, half when rating is less than 1 below i,
    // inactive otherwise. Example: rating 3.4 gives stars 1 to 3 active, star 4 half (4 − 3.4 =
    // 0.6) and star 5 inactive (1.6); rating 3.0 leaves star 4 inactive.
    for (int i = 1; i <= 5; i++) {
      ImageView starView = holder.ratingStar1;
      if (i == 2) starView = holder.ratingStar2;
      if (i == 3) starView = holder.ratingStar3;
      if (i == 4) starView = holder.ratingStar4;
      if (i == 5) starView = holder.ratingStar5;

      if (this.movie.rating >= i) {
        starView.setImageResource(R.drawable.star_active);
      } else {
        if (i - this.movie.rating < 1) {
          starView.setImageResource(R.drawable.star_half);
        } else {
          starView.setImageResource(R.drawable.star_inactive);
        }
      }
      if (accentColor != 0) {
        starView.setColorFilter(accentColor);
      }
    }

    holder.ratingBar.setOnClickListener(v -> {
      // Re-reads the vote flag on every tap, so a vote saved earlier blocks another dialog.
      hasVoted = Preferences.readSharedPreference("rating_movie_" + movie.movieId, false);
      if (!hasVoted) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.theme(Theme.LIGHT);


        View layout = View.inflate(v.getContext(), R.layout.rating_bar, null);
        TextView total = (TextView) layout.findViewById(R.id.totalRating);
        // The total line is filled only when there are votes, e.g. "3.5 / 2 votos".
        if (movie.ratingVotes > 0) {
          String unitVotes = movie.ratingVotes == 1 ? " voto" : " votos";
          total.setText(movie.rating + " / " + movie.ratingVotes + unitVotes);
        }
        builder.customView(layout, false);

        MaterialRatingBar bar = (MaterialRatingBar) layout.findViewById(R.id.ratingBar);

        bar.setRating((float) movie.rating);

        builder.positiveText("Votar");
        builder.negativeText("Cancelar");

        // When online, marks the movie as voted, sends the chosen rating, then updates the local
        // average: with ratingValue 7 over 2 votes and a new 4, votes become 3, value 11, and
        // rating rounds 3.666… to 3.7. The stars are then redrawn with the same rules as above.
        builder.onPositive((dialog, which) -> {
          if (Connection.isConnected()) {
            Preferences.writeSharedPreference("rating_movie_" + movie.movieId, true);
            MovieApi.sendTotalValue(movie.movieId, String.valueOf(bar.getRating()));

            hasVoted = true;
            movie.ratingVotes++;
            movie.ratingValue += bar.getRating();
            movie.rating = Math.round((movie.ratingValue / movie.ratingVotes) * 10) / 10.0;

            for (int i = 1; i <= 5; i++) {
              ImageView starView = holder.ratingStar1;
              if (i == 2) starView = holder.ratingStar2;
              if (i == 3) starView = holder.ratingStar3;
              if (i == 4) starView = holder.ratingStar4;
              if (i == 5) starView = holder.ratingStar5;

              if (movie.rating >= i) {
                starView.setImageResource(R.drawable.star_active);
              } else {
                if (i - movie.rating < 1) {
                  starView.setImageResource(R.drawable.star_half);
                } else {
                  starView.setImageResource(R.drawable.star_inactive);
                }
              }
            }
          } else {
            SimpleToast.showShort("No tienes conexión a internet");
          }
        });
        builder.show();
      } else {
        SimpleToast.showLong("Ya has votado. ¡Gracias!");
      }
    });

    holder.title.setText(this.movie.name);

    // The English name is shown only when it is non-empty and differs; INVISIBLE keeps the
    // subtitle's space in the layout.
    if (!TextUtils.isEmpty(this.movie.nameEn) && !(this.movie.nameEn.equals(this.movie.name))) {
      holder.subtitle.setText(this.movie.nameEn);
      holder.subtitle.setVisibility(View.VISIBLE);
    } else {
      holder.subtitle.setVisibility(View.INVISIBLE);
    }

    if (!TextUtils.isEmpty(this.movie.hdLaunchDate)) {
      if (this.dominantColor != 0) {
        holder.hdLaunchDate.setBackgroundColor(this.dominantColor);
      }

      if (liveColor != 0) {
        holder.hdLaunchDate.setBackgroundColor(liveColor);
      }
      holder.hdLaunchDate.setText(Strings.fromHtml("<b>Lanzamiento en HD</b>: " + this.movie.hdLaunchDate));
      holder.hdLaunchDate.setVisibility(View.VISIBLE);
    } else {
      holder.hdLaunchDate.setVisibility(View.GONE);
    }

    // Runs once per adapter, so a recycled header keeps the poster and listener from the first
    // bind.
    if (!this.pictureLoaded) {
      this.pictureLoaded = true;

      String pictureUrl;
      // The poster uses the thumbnail service URL built from pictureTop, but falls back to
      // movie.picture when pictureTop is empty or equals a fixed base-image value; nothing loads
      // when picture is empty.
      if (this.movie.picture.length() > 0) {
        pictureUrl = AppEndpoint.onServer("http://thumbs.example/v3/thumb.php?h=400&src=") +
                this.movie.pictureTop;

        if (TextUtils.isEmpty(movie.pictureTop) || movie.pictureTop.equals("https://image.tmdb.org/t/p/w1000")) {
          pictureUrl = movie.picture;
        }

        Logs.verbose("PictureTop", pictureUrl);

        try {
          // Glide loads with center crop, a black placeholder and a 1000 ms timeout; exceptions
          // from starting the load are ignored.
          RequestOptions options = new RequestOptions()
                  .centerCrop()
                  .placeholder(R.color.black)
                  .timeout(1000);
          Glide.with(context)
                  .load(pictureUrl)
                  .apply(options)
                  .into(holder.poster);

        } catch (Exception e) {

        }

        // A trailer makes the poster tappable to load it; otherwise the play overlay is hidden.
        if (this.hasTrailer) {
          holder.poster.setOnClickListener(v -> loadVideoLinks());
        } else {
          holder.play.setVisibility(View.GONE);
        }
      }
    }

    // Resets the shadow tint to black first so a rebind does not keep an earlier tint when
    // dominantColor is 0.
    DrawableCompat.setTint(holder.shadow.getBackground(), Color.BLACK);
    if (this.dominantColor != 0) {
      DrawableCompat.setTint(holder.shadow.getBackground(), this.dominantColor);
    }

    // Duration gets a " min" suffix in small text; empty or blank values hide the view.
    if (this.movie.duration.trim().length() > 0) {
      holder.duration.setText(Strings.fromHtml("<small>" +
              this.movie.duration + " min</small>"));
    } else {
      holder.duration.setVisibility(View.GONE);
    }

    if (this.movie.year.trim().length() > 0) {
      holder.year.setText(Strings.fromHtml("<small>" +
              this.movie.year + "</small>"));
    } else {
      holder.year.setVisibility(View.GONE);
    }

    if (this.movie.director.length() > 0) {
      holder.director.setText(Strings.fromHtml("<b>" +
              context.getString(R.string.t_director) +
              "</b>" + ": " + "<small>" + this.movie.director + "</small>"));
      // Tapping the director opens search with the director's name as the query.
      holder.director.setOnClickListener(v -> Router.INSTANCE.startSearchActivity(
              MovieAdapter.this.activity, MovieAdapter.this.movie.director, ""));
    } else {
      holder.director.setVisibility(View.GONE);
    }
  }

}
