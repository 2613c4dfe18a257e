/*
 * Holds one catalogue entry, a movie or series, filled either by Gson from JSON through the
 * @SerializedName keys or from a local movies row by fromCursor. The static helpers keep follow
 * and favorite flags in PlayViewDatabase. The setters write the local row first and then send the
 * change to MovieApi on a new thread, while the is-checks only read local rows. applySeriesStatus
 * styles a status label. loadDownloadedMovies joins the downloader's entries with cached movie and
 * link rows, falling back to the API, and hands the list to a listener on the UI thread.
 */
package unnamed;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.talleza.utilities.Application;
import com.talleza.utilities.TallezaUtilities;
import com.talleza.utilities.Threads;
import com.talleza.utilities.Views;
import com.tonyodev.fetch2.Download;

import java.util.ArrayList;
import java.util.List;

import mx.obbevo.R;
import mx.obbevo.service.NotificationService;

public class MovieItem {

    @SerializedName("actors")
    public List<Actor> actors;

    @SerializedName("sensible_category_id")
    public String sensibleCategoryId;

    @SerializedName("low")
    public int lowQuality;

    /**
     * String fields start as "" so that keys missing from the JSON, which Gson leaves untouched
     * when it builds the object through the no-argument constructor, read as empty rather than
     * null.
     */
    @SerializedName("movie_type")
    public String movieType = "";

    @SerializedName("activity")
    public String activity = "";

    @SerializedName("activity_rate")
    public String activityRate = "";

    @SerializedName("activity_date")
    public String activityDate = "";

    @SerializedName("id")
    public String movieId = "";

    @SerializedName("group_serie")
    public String groupSerie = "";

    @SerializedName("category_name")
    public String categoryName = "";

    @SerializedName("multicategory_name")
    public String multicategoryName = "";

    @SerializedName("name")
    public String name = "";

    @SerializedName("name_en")
    public String nameEn = "";

    @SerializedName("extra_name")
    public String extraName = "";

    @SerializedName("picture")
    public String picture = "";

    @SerializedName("picture_top")
    public String pictureTop = "";

    @SerializedName("description")
    public String description = "";

    @SerializedName("duration")
    public String duration = "";

    @SerializedName("rate")
    public String rate = "";

    @SerializedName("year")
    public String year = "";

    @SerializedName("director")
    public String director = "";

    @SerializedName("serie_status")
    public String serieStatus = "";

    @SerializedName("hd_launch_date")
    public String hdLaunchDate = "";

    @SerializedName("has_chapters")
    public int hasChapters = 0;

    public int favorite = 0;

    @SerializedName("rating")
    public double rating = 0d;

    @SerializedName("rating_value")
    public double ratingValue = 0d;

    @SerializedName("rating_votes")
    public int ratingVotes = 0;

    @SerializedName("links")
    public List<MovieLink> links;

    /**
     * Seasons and related entries nest further MovieItem objects of the same shape.
     */
    @SerializedName("seasons")
    public List<MovieItem> seasons;


    @SerializedName("live_event_data")
    public NewsItem liveEvent;

    @SerializedName("relateds")
    public List<MovieItem> relateds;

    @SerializedName("season")
    public String season;


    /**
     * Compares categoryName case-insensitively with four names, so "series anime" is true while
     * "Serie" is false. categoryName must be non-null here, which the "" default gives unless a
     * cursor or JSON set it to null.
     */
    public boolean isSeries() {
        String[] allowedClases = new String[]{"Series","Series Animadas", "Series Anime", "Animation"};
        for (String cls : allowedClases) {
            if (categoryName.equalsIgnoreCase(cls)) return true;
        }

        return false;
    }

    /**
     * Sets text, background and text colors and padding of a label whose background must be a
     * GradientDrawable, because the cast before setColor fails otherwise. A status that matches
     * none of the cases below keeps the en_emision colors and 6dp/2dp padding.
     */
    public static void applySeriesStatus(TextView textView, String serieStatus) {

        int vColor = ContextCompat.getColor(TallezaUtilities.context,R.color.en_emision);
        int tColor = ContextCompat.getColor(TallezaUtilities.context,R.color.en_emision_text);

        int hPad = Views.dpToPixel(6);
        int vPad = Views.dpToPixel(2);

        if (!TextUtils.isEmpty(serieStatus)) {

            textView.setText(serieStatus);
            textView.setVisibility(View.VISIBLE);


            // All comparisons are exact and case-sensitive, so "serie pausada" falls through to
            // the default colors.
            if (serieStatus.equals("Temporada Finalizada")) {

                vColor = ContextCompat.getColor(TallezaUtilities.context,R.color.temporada_finalizada);
                tColor = ContextCompat.getColor(TallezaUtilities.context,R.color.temporada_finalizada_text);

            } else if (serieStatus.equals("Serie Finalizada") || serieStatus.equals("Finalizada")
                    || serieStatus.equals("Finalizado")) {

                vColor = ContextCompat.getColor(TallezaUtilities.context,R.color.serie_finalizada);
                tColor = ContextCompat.getColor(TallezaUtilities.context,R.color.serie_finalizada_text);

            } else if (serieStatus.equals("Serie Pausada")) {

                vColor = ContextCompat.getColor(TallezaUtilities.context,R.color.serie_pausada);
                tColor = ContextCompat.getColor(TallezaUtilities.context,R.color.serie_pausada_text);

            } else if (serieStatus.equals("Mitad de Temporada")) {

                vColor = ContextCompat.getColor(TallezaUtilities.context,R.color.mitad_de_temporada);
                tColor = ContextCompat.getColor(TallezaUtilities.context,R.color.mitad_de_temporada_text);

            } else if (serieStatus.contains("#")) {
                // Custom status in the form "text#backgroundHex#textHex"
                try {

                    // For "New#FF0000#FFFFFF" the label shows "New" on red with white text. With
                    // "New#FF0000", reading parts[2] throws after vColor is set, so the label gets
                    // a red background with the default text color. Either way the shown text is
                    // parts[0].
                    String[] parts = serieStatus.split("#");
                    textView.setText(parts[0]);

                    vColor = Color.parseColor("#"+parts[1]);
                    tColor = Color.parseColor("#"+parts[2]);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A null or empty status makes the background transparent and removes the padding. The
            // text and visibility are left as they were, so a reused view keeps its earlier text.
            vColor = ContextCompat.getColor(TallezaUtilities.context,android.R.color.transparent);
            tColor = ContextCompat.getColor(TallezaUtilities.context,R.color.subtitle_color);

            hPad = vPad = 0;
        }

        ((GradientDrawable)textView.getBackground()).setColor(vColor);
        textView.setTextColor(tColor);
        textView.setPadding(hPad,vPad,hPad,vPad);

    }

    /**
     * Starts an asynchronous load of page 1 of followed series and hands the result to
     * FollowSyncListener.
     */
    public static void fetchFollowedMovies () {
        MovieApi.loadFollowedSeriesAsync(1, new FollowSyncListener());
    }

    /**
     * The local row and the notification subscription change synchronously on the caller's thread.
     * The server call then runs on a new thread whose result is not reported back. Any follow
     * value other than "1" unsubscribes.
     */
    public static void setFollow(final String id, String follow, final String lang) {

        PlayViewDatabase dbInstance = PlayViewDatabase.getInstance();

        // Both values go through escapeValue before being concatenated into the SQL text.
        dbInstance.execute("UPDATE movies SET follow="+PlayViewDatabase.escapeValue(follow)+" WHERE id="+PlayViewDatabase.escapeValue(id));

        if (follow.equals("1")) {
            NotificationService.subscribeMovie(id);
        } else {
            NotificationService.unsubscribeMovie(id);
        }

        new Thread(() -> MovieApi.followMovie(id, follow, lang)).start();
    }

    /**
     * True when at least one movies row with this id has follow=1. Any exception from the query
     * yields false.
     */
    public static boolean isFollowed (String id) {
        PlayViewDatabase dbInstance = PlayViewDatabase.getInstance();
        boolean res = false;
        try {
            Cursor cursor = dbInstance.query("SELECT * FROM movies WHERE follow=1 AND id="+PlayViewDatabase.escapeValue(id),null);

            if (cursor != null) {
                res = cursor.getCount() > 0;
                cursor.close();
            }
        } catch (Exception e) {}
        return res;
    }

    /**
     * True if any viewed_series row has the given pair value. Any exception yields false.
     */
    public static boolean isSerieViewed (String pair) {
        PlayViewDatabase dbInstance = PlayViewDatabase.getInstance();
        boolean res = false;
        try {
            Cursor cursor = dbInstance.query("SELECT * FROM viewed_series WHERE pair="+PlayViewDatabase.escapeValue(pair), null);
            if (cursor != null) {
                res = cursor.getCount() > 0;
                cursor.close();
            }
        } catch (Exception e) {}
        return res;
    }

    public static void fetchFavoriteMovies () {
        MovieApi.loadFavoritesAsync(1,new FavoriteListCallback());
    }

    /**
     * Writes the flag to both the movie row and all of its link rows, so link queries see the same
     * state. Unlike setFollow, it changes no notification subscription.
     */
    public static void setFavorite(final String movieId, String favorite, final String lang) {
        PlayViewDatabase dbInstance = PlayViewDatabase.getInstance();

        dbInstance.execute("UPDATE movies SET favorite="+PlayViewDatabase.escapeValue(favorite)+" WHERE id="+PlayViewDatabase.escapeValue(movieId));
        dbInstance.execute("UPDATE movies_links SET favorite="+PlayViewDatabase.escapeValue(favorite)+" WHERE movie_id="+PlayViewDatabase.escapeValue(movieId));

        new Thread(() -> MovieApi.favoriteMovie(movieId, favorite, lang)).start();

    }

    /**
     * Any exception, including one from closing a null cursor, leaves the result false.
     */
    public static boolean isFavorite (String movieId) {
        PlayViewDatabase dbInstance = PlayViewDatabase.getInstance();
        boolean res = false;
        try {
            Cursor cursor = dbInstance.query("SELECT * FROM movies WHERE favorite=1 AND id="+PlayViewDatabase.escapeValue(movieId),null);
            if (cursor != null && cursor.getCount() > 0) {
                res = true;
            }
            cursor.close();
        } catch (Exception e) {}

        return res;
    }

    /**
     * Runs a MovieLoadTask through Threads.run, passing ensureLinks and the listener on unchanged.
     */
    public static void loadMovie (String movieId, boolean ensureLinks, MovieLoadListener listener) {
        Threads.run(new MovieLoadTask(movieId,ensureLinks, listener));
    }

    /**
     * Fetches the downloader's entries, then works on a new thread. For each download it takes the
     * movie id from the tag and the link id from the identifier. It then builds one MovieItem per
     * matching link row. The listener gets either the full list or the error message, always on
     * the UI thread.
     */
    public static void loadDownloadedMovies (final DownloadedMoviesListener listener) {

        DownloadUtils.getDownloader()
                .getDownloads(downloads -> new Thread(() -> {
                    final List<MovieItem> list = new ArrayList<>();
                    try {

                        PlayViewDatabase dbInstance = PlayViewDatabase.getInstance();

                        // A download whose movies query returns a null cursor adds nothing to the
                        // list.
                        for (Download download : downloads) {
                            Cursor cursor = dbInstance.query(
                                    "SELECT * FROM movies WHERE id = "+PlayViewDatabase.escapeValue(download.getTag())+" ORDER BY id DESC",null);
                            MovieItem movie;
                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    cursor.moveToNext();
                                    movie = MovieItem.fromCursor(cursor);
                                } else {
                                    // A movie not yet cached locally is fetched from the API in
                                    // the app's language, on this background thread.
                                    movie = MovieApi.getMovieById(download.getTag(), Application.getString(R.string.lang));
                                }
                                cursor.close();
                                // The link row must match both the download's identifier as its id
                                // and the movie's id.
                                cursor = dbInstance.query(
                                        "SELECT * FROM movies_links WHERE id = "+download.getIdentifier()+" AND movie_id="+PlayViewDatabase.escapeValue(movie.movieId)
                                                +" ORDER BY id DESC",null);
                                if (cursor != null) {
                                    if (cursor.getCount() > 0) {
                                        while (cursor.moveToNext()) {
                                            MovieLink link = MovieLink.fromCursor(cursor);
                                            DownloadSnapshot downloadInfo = new DownloadSnapshot();
                                            downloadInfo.download = download;
                                            movie.downloadInfo = downloadInfo;
                                            // Overwrites the display names for the download list.
                                            // For example, platform "P" and quality "HD" give "P
                                            // HD" with two spaces, and title "Ep 1" with an empty
                                            // lang trims to "Ep 1".
                                            movie.multicategoryName = link.platformName+"  "+link.quality;
                                            movie.extraName = (link.title+" "+link.lang).trim();
                                            movie.links = new ArrayList<>();
                                            movie.links.add(link);
                                            list.add(movie);

                                        }
                                    }
                                    cursor.close();
                                }
                            }
                        }
                        // Reached only after every download is processed. One exception anywhere
                        // discards the partial list and goes to onError instead.
                        Threads.runOnUiThread(() -> listener.onSuccess(list));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Threads.runOnUiThread(() -> listener.onError(e.getMessage()));
                    }
                }).start());

    }

    /**
     * Set only by loadDownloadedMovies, where it wraps the matching Download.
     */
    public DownloadSnapshot downloadInfo;

    /**
     * Reads the current row, so the cursor must already be positioned, as loadDownloadedMovies
     * does with moveToNext. Fields it does not read, such as links, seasons, rating and
     * serieStatus, keep their defaults, so links stays null.
     */
    public static MovieItem fromCursor(Cursor cursor) {
        MovieItem item = new MovieItem();
        item.movieId =  cursor.getString(cursor.getColumnIndex("id"));
        item.categoryName =  cursor.getString(cursor.getColumnIndex("category_name"));
        item.multicategoryName =  cursor.getString(cursor.getColumnIndex("multicategory_name"));
        item.name =  cursor.getString(cursor.getColumnIndex("name"));
        item.nameEn =  cursor.getString(cursor.getColumnIndex("name_en"));
        item.extraName =  cursor.getString(cursor.getColumnIndex("extra_name"));
        item.picture =  cursor.getString(cursor.getColumnIndex("picture"));
        item.pictureTop =  cursor.getString(cursor.getColumnIndex("picture_top"));
        item.description =  cursor.getString(cursor.getColumnIndex("description"));
        item.duration =  cursor.getString(cursor.getColumnIndex("duration"));
        item.year =  cursor.getString(cursor.getColumnIndex("year"));
        // Actors are stored as JSON text and parsed with the type from ItemListHolder. A null
        // column gives a null list.
        item.actors  = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("actors")),new ItemListHolder().getType());
        item.director =  cursor.getString(cursor.getColumnIndex("director"));
        item.favorite =  cursor.getInt(cursor.getColumnIndex("favorite"));
        item.hasChapters =  cursor.getInt(cursor.getColumnIndex("has_chapters"));
        item.lowQuality =  cursor.getInt(cursor.getColumnIndex("low"));
        item.sensibleCategoryId =  cursor.getString(cursor.getColumnIndex("sensible_category_id"));
        return item;
    }

}
