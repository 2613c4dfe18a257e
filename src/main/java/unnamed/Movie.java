/*
 * Holds one title's data, either parsed by Gson from API JSON or read from the local movies and
 * movies_links tables, and offers static helpers over those tables. Favorite and follow flags are
 * written locally first and then synced on a new thread. findMovie, getFavorites and
 * loadDownloadedMovies build a Movie from a row with fromCursor, then attach its link rows through
 * MovieLink.fromCursor. applyStatusStyle colours a status label, and loadDownloadedMovies matches
 * downloader entries to movies off the UI thread and reports back on it.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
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

public class Movie {
    @SerializedName("id")
    public String movieId;
    @SerializedName("group_serie")
    public String groupSerie;
    @SerializedName("movie_type")
    public String movieType;
    @SerializedName("activity")
    public String activity;
    @SerializedName("activity_rate")
    public String activityRate;
    @SerializedName("activity_date")
    public String activityDate;
    @SerializedName("name")
    public String name;
    @SerializedName("name_en")
    public String nameEn;
    @SerializedName("year")
    public String year;
    @SerializedName("rating")
    public double rating;
    @SerializedName("rating_value")
    public double ratingValue;
    @SerializedName("rating_votes")
    public int ratingVotes;
    @SerializedName("description")
    public String description;
    @SerializedName("director")
    public String director;
    @SerializedName("actors")
    public List<Actor> actors;
    @SerializedName("duration")
    public String duration;
    @SerializedName("rate")
    public String rate;
    @SerializedName("links")
    public List<MovieLink> links;
    @SerializedName("picture")
    public String picture;
    @SerializedName("hd_launch_date")
    public String hdLaunchDate;
    @SerializedName("picture_top")
    public String pictureTop;
    @SerializedName("category_name")
    public String categoryName;
    @SerializedName("multicategory_name")
    public String multicategoryName;
    @SerializedName("extra_name")
    public String extraName;
    @SerializedName("serie_status")
    public String serieStatus;
    @SerializedName("has_chapters")
    public int hasChapters;
    @SerializedName("relateds")
    public List<Movie> relateds;
    @SerializedName("seasons")
    public List<Movie> seasons;
    @SerializedName("season")
    public String season;
    /**
     * Not filled by fromCursor; loadDownloadedMovies sets it to wrap the downloader's entry for
     * this movie.
     */
    public DownloadSnapshot download;
    /**
     * Read from the favorite column by fromCursor; getFavorites compares it to exactly 1 while
     * countFavorites counts any value above 0.
     */
    public int favorite;

    /**
     * Every text field starts as an empty string and every number as zero, so keys absent from the
     * JSON and columns fromCursor doesn't read leave no nulls there; the list fields, season and
     * download still start null.
     */
    public Movie() {
        this.movieType = "";
        this.movieId = "";
        this.groupSerie = "";
        this.categoryName = "";
        this.multicategoryName = "";
        this.name = "";
        this.nameEn = "";
        this.extraName = "";
        this.picture = "";
        this.pictureTop = "";
        this.description = "";
        this.duration = "";
        this.rate = "";
        this.year = "";
        this.director = "";
        this.serieStatus = "";
        this.hdLaunchDate = "";
        this.activity = "";
        this.activityDate = "";
        this.activityRate = "";
        this.hasChapters = 0;
        this.rating = 0;
        this.ratingValue = 0;
        this.ratingVotes = 0;
        this.favorite = 0;
    }


    /**
     * Colours and pads a status badge. Each of the fixed status texts below picks its own colour
     * pair, and a value containing '#' supplies its own colours. Any other non-empty text keeps
     * the default pair with 6dp by 2dp padding.
     */
    public static void applyStatusStyle(TextView textView, String status) {
        Context context = TallezaUtilities.context;
        int statusBackground = ContextCompat.getColor(context, R.color.en_emision);
        int statusColor     = ContextCompat.getColor(context, R.color.en_emision_text);
        int padding   = Views.dpToPixel(6);
        int paddingY = Views.dpToPixel(2);

        // On a null or empty status the text and visibility are left as they were; only the
        // colours and padding change, to transparent, subtitle colour and zero.
        if( TextUtils.isEmpty(status) == false ) {
            textView.setText(status);
            textView.setVisibility(View.VISIBLE);

            if( status.equals("Temporada Finalizada") ) {
                statusBackground = ContextCompat.getColor(context, R.color.temporada_finalizada);
                statusColor     = ContextCompat.getColor(context, R.color.temporada_finalizada_text);
            } else if ( status.equals("Serie Finalizada") || status.equals("Finalizada") || status.equals("Finalizado") ) {
                statusBackground = ContextCompat.getColor(context, R.color.serie_finalizada);
                statusColor     = ContextCompat.getColor(context, R.color.serie_finalizada_text);
            } else if( status.equals("Serie Pausada") ) {
                statusBackground = ContextCompat.getColor(context, R.color.serie_pausada);
                statusColor     = ContextCompat.getColor(context, R.color.serie_pausada_text);
            } else if ( status.equals("Mitad de Temporada") ) {
                statusBackground = ContextCompat.getColor(context, R.color.mitad_de_temporada);
                statusColor     = ContextCompat.getColor(context, R.color.mitad_de_temporada_text);
            } else if( status.contains("#") ) {
                // Custom status in the form "label#backgroundHex#textHex"
                try {
                    // Example: "Live#FF0000#FFFFFF" shows "Live" on an FF0000 background with
                    // FFFFFF text. With "Live#FF0000", the label and background are already set
                    // when parts[2] throws, so the text keeps the default colour.
                    String[] parts = status.split("#");
                    textView.setText(parts[0]);
                    statusBackground = Color.parseColor("#"+parts[1]);
                    statusColor     = Color.parseColor("#"+parts[2]);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            statusBackground = ContextCompat.getColor(context, android.R.color.transparent);
            statusColor     = ContextCompat.getColor(context, R.color.subtitle_color);
            padding   = 0;
            paddingY = 0;
        }

        // The view's background must already be a GradientDrawable or this cast throws; its colour
        // is changed in place.
        GradientDrawable b = (GradientDrawable)textView.getBackground();
        b.setColor(statusBackground);
        textView.setTextColor(statusColor);
        textView.setPadding(padding, paddingY, padding, paddingY);
    }


    /**
     * Updates the movie and all its links in the local tables first, then starts FavoriteSyncTask on
     * a new thread. The favorite value is put into the SQL exactly as given.
     */
    public static void setFavorite(String id, String favorite, String status) {
        DatabaseHelper db = DatabaseHelper.getInstance();
        String sql = "UPDATE movies SET favorite="+favorite +" WHERE id=" + DatabaseHelper.sqlEscape(id);
        db.execute(sql);

        // Link rows carry their own favorite column and are kept in step with the movie row.
        sql = "UPDATE movies_links SET favorite="+favorite +" WHERE movie_id=" + DatabaseHelper.sqlEscape(id);
        db.execute(sql);

        // The sync runs on its own thread, so this method returns at once; the local rows are
        // already updated when it starts.
        Runnable runnable = new FavoriteSyncTask(id, favorite, status);
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Stores the follow flag locally, subscribes or unsubscribes the movie's Firebase topic, then
     * starts FollowSyncTask on a new thread; the flag goes into the SQL exactly as given.
     */
    public static void setFollow(String id, String follow, String status) {
        DatabaseHelper db = DatabaseHelper.getInstance();
        String sql = "UPDATE movies SET follow="+follow +" WHERE id=" + DatabaseHelper.sqlEscape(id);
        db.execute(sql);

        // Only the exact string "1" subscribes, and "0" or any other value unsubscribes. A null
        // flag throws here, after the UPDATE has already run.
        if( follow.equals("1") ) {
            FirebaseTopics.subscribeMovie(id);
        } else {
            FirebaseTopics.unsubscribeMovie(id);
        }

        Runnable runnable = new FollowSyncTask(id, follow, status);
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * True when a movies row with this id has favorite exactly 1; a null cursor or any query error
     * is swallowed and gives false.
     */
    public static Boolean isFavorite(String id) {
        Boolean response = false;
        DatabaseHelper db = DatabaseHelper.getInstance();
        Cursor c = null;
        try {
            c = db.query("SELECT * FROM movies WHERE favorite=1 AND id=" + DatabaseHelper.sqlEscape(id), null);
            if( c != null && c.getCount() > 0 ) {
                response = true;
            }
            c.close();
        } catch(Exception e) {
        }

        return response;
    }

    public static Boolean isViewed(String id) {
        Boolean response = false;
        DatabaseHelper db = DatabaseHelper.getInstance();
        Cursor c = null;
        try {
            // Unlike the other lookups, this matches the pair column of viewed_series and quotes
            // the id with DatabaseUtils.sqlEscapeString; a null id becomes the text 'null'.
            c = db.query("SELECT * FROM viewed_series WHERE pair=" + DatabaseUtils.sqlEscapeString(String.valueOf(id)), null);
            if( c != null && c.getCount() > 0 ) {
                response = true;
            }
            c.close();
        } catch(Exception e) {
        }

        return response;
    }

    /**
     * Same pattern as isFavorite but against the follow column; errors also yield false.
     */
    public static Boolean isFollowed(String id) {
        Boolean response = false;
        DatabaseHelper db = DatabaseHelper.getInstance();

        Cursor c = null;
        try {
            c = db.query("SELECT * FROM movies WHERE follow=1 AND id=" + DatabaseHelper.sqlEscape(id), null);
            if( c != null && c.getCount() > 0 ) {
                response = true;
            }
            c.close();
        } catch(Exception e) {
        }

        return response;
    }

    /**
     * Never returns null. When no movies row matches, the blank Movie from the constructor comes
     * back with links still null.
     */
    public static Movie findMovie(String movie_id, Boolean sortLinks) {
        Movie movie = new Movie();

        DatabaseHelper db = DatabaseHelper.getInstance();
        Cursor c;
        c = db.query("SELECT * FROM movies WHERE id=" + DatabaseHelper.sqlEscape(movie_id), null);
        if( c != null ) {
            if( c.getCount() > 0 ) {
                // If several rows share the id, each one replaces movie and reloads its links, so
                // the last row wins.
                while( c.moveToNext() ) {
                    movie = Movie.fromCursor(c);

                    String sqlQuery = "SELECT * FROM movies_links WHERE movie_id="+ DatabaseHelper.sqlEscape(movie_id);
                    "Series".equals(movie.categoryName);

                    // Links are ranked Host4uVid 0, PlayWatch 1, any other platform 4, Openload
                    // with empty user 200, Openload with a user 300, and ties are ordered by
                    // platform name. Example: Openload with no user, a platform named Beta and
                    // PlayWatch come back as PlayWatch, Beta, Openload.
                    sqlQuery += " ORDER BY CASE WHEN platform_name = 'Host4uVid' THEN 0 WHEN platform_name = 'PlayWatch' THEN 1 WHEN platform_name = 'Openload' AND user ='' THEN 200 WHEN platform_name = 'Openload' AND user != '' THEN 300 ELSE 4 END, platform_name ASC";
                    Cursor cursor = db.query(sqlQuery, null);
                    if( cursor != null ) {
                        if( cursor.getCount() > 0 ) {
                            // fromCursor leaves links null, so a list is created only when at
                            // least one link row exists.
                            if( movie.links == null ) {
                                movie.links = new ArrayList<>();
                            }

                            while (cursor.moveToNext()) {
                                MovieLink link = MovieLink.fromCursor(cursor);
                                movie.links.add(link);
                            }
                        }
                        cursor.close();
                    }
                }
            }
            c.close();
        }

        return movie;
    }


    /**
     * Matches favorite = 1 exactly, while countFavorites counts favorite > 0, so the two can
     * differ if other positive values are stored. Links are attached in table order, without
     * findMovie's platform ranking. Returns an empty list when nothing matches.
     */
    public static List<Movie> getFavorites() {
        List<Movie> movies = new ArrayList<>();

        DatabaseHelper db = DatabaseHelper.getInstance();
        Cursor c;
        c = db.query("SELECT * FROM movies WHERE favorite= 1", null);
        if( c != null ) {
            if( c.getCount() > 0 ) {
                while( c.moveToNext() ) {
                    Movie movie = Movie.fromCursor(c);
                    Cursor cursor = db.query("SELECT * FROM movies_links WHERE movie_id="+ DatabaseHelper.sqlEscape(movie.movieId), null);
                    if( cursor != null ) {
                        if( cursor.getCount() > 0 ) {
                            if( movie.links == null ) {
                                movie.links = new ArrayList<>();
                            }

                            while (cursor.moveToNext()) {
                                MovieLink link = MovieLink.fromCursor(cursor);
                                movie.links.add(link);
                            }
                        }
                        cursor.close();
                    }

                    movies.add(movie);
                }
            }
            c.close();
        }

        return movies;
    }

    /**
     * Sums active link rows (download_status > 0) only for movies whose own download_status is
     * above 0, so links under a movie at 0 are not counted. Example: two such movies with 2 and 1
     * active links give 3.
     */
    public static int countDownloadingLinks() {
        int response = 0;
        DatabaseHelper db = DatabaseHelper.getInstance();
        Cursor c;
        String sql = "SELECT * FROM movies WHERE download_status > 0 ORDER BY download_status ASC";
        c = db.query(sql, null);
        if( c != null ) {
            if( c.getCount() > 0 ) {
                while( c.moveToNext() ) {
                    Movie movie = Movie.fromCursor(c);
                    sql = "SELECT COUNT(*) as cuantos FROM movies_links WHERE download_status > 0 AND movie_id=" + DatabaseHelper.sqlEscape(movie.movieId);
                    Cursor cursor = db.query(sql, null);
                    if( cursor != null ) {
                        if( cursor.getCount() > 0 ) {
                            // COUNT(*) yields one row, so the first column of the first row holds
                            // this movie's total.
                            cursor.moveToFirst();
                            response += cursor.getInt(0);
                        }
                        cursor.close();
                    }
                }
            }
            c.close();
        }

        return response;
    }

    /**
     * Returns the number of matching rows, or 0 when the query gives no cursor.
     */
    public static int countFavorites() {
        String sql = "SELECT * FROM movies WHERE favorite > 0 ";
        int response = 0;
        Cursor c = DatabaseHelper.getInstance().query(sql, null);
        if( c != null ) {
            response = c.getCount();
            c.close();
        }
        return response;
    }

    public static int countFollowed() {
        String sql = "SELECT * FROM movies WHERE follow = 1";
        int response = 0;
        Cursor c = DatabaseHelper.getInstance().query(sql, null);
        if( c != null ) {
            response = c.getCount();
            c.close();
        }
        return response;
    }

    /**
     * Asks the downloader for its current downloads, then does the database and possible network
     * work on a new thread and hands the result to the listener on the UI thread. Each download's
     * tag is taken as a movie id and its identifier as a movies_links id.
     */
    public static void loadDownloadedMovies(DownloadsListener listener) {
        DownloadUtils.getDownloader().getDownloads(downloads -> {
            Thread thread = new Thread(() -> {
                final ArrayList<Movie> movies = new ArrayList<>();
                try {
                    DatabaseHelper db = DatabaseHelper.getInstance();
                    for (Download download : downloads) {
                        Cursor cursor;
                        String query = "SELECT * FROM movies WHERE id = " + DatabaseUtils.sqlEscapeString(String.valueOf(download.getTag())) + " ORDER BY id DESC";
                        cursor = db.query(query, null);
                        if (cursor != null) {
                            Movie movie;
                            if (cursor.getCount() > 0) {
                                cursor.moveToNext();
                                movie = Movie.fromCursor(cursor);
                            } else {
                                // A movie missing locally is fetched from the API in the app's
                                // language. If that returns null, reading movieId below throws and
                                // the whole load ends in onDownloadsError.
                                movie = ApiClient2.getMovieById(download.getTag(), Application.getString(R.string.lang));
                            }
                            cursor.close();

                            query = "SELECT * FROM movies_links WHERE id = " + download.getIdentifier() + " AND movie_id=" + DatabaseHelper.sqlEscape(movie.movieId) + " ORDER BY id DESC";
                            cursor = db.query(query, null);
                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    while (cursor.moveToNext()) {
                                        final MovieLink link = MovieLink.fromCursor(cursor);
                                        DownloadSnapshot df = new DownloadSnapshot();
                                        df.download = download;
                                        movie.download = df;
                                        // Example: platform "PlayWatch" and quality "720p" give
                                        // "PlayWatch  720p" with two spaces; extraName is trimmed,
                                        // so an empty lang leaves just the title.
                                        movie.multicategoryName = link.platformName + "  " + link.quality;
                                        movie.extraName = (link.title + " " + link.lang).trim();
                                        // links is replaced by a list holding only the downloaded
                                        // link. Each matching link row adds the same Movie
                                        // instance again, so its fields show the last row read.
                                        movie.links = new ArrayList<>();
                                        movie.links.add(link);
                                        movies.add(movie);
                                    }
                                }
                                cursor.close();
                            }
                        }
                    }

                    // Only one callback is made: onDownloadsLoaded with the full list, or
                    // onDownloadsError with the exception's message, which drops every movie
                    // gathered before the error.
                    Threads.runOnUiThread(() -> listener.onDownloadsLoaded(movies));
                } catch (final Exception e) {
                    e.printStackTrace();

                    Threads.runOnUiThread(() -> listener.onDownloadsError(e.getMessage()));
                }
            });
            thread.start();
        });
    }

    /**
     * Reads the cursor's current row, so the caller must have moved it onto a row first, and the
     * query must select every column read here. Columns not read, such as rate or serie_status,
     * keep the constructor's empty defaults.
     */
    public static Movie fromCursor(Cursor c) {
        Movie movie = new Movie();
        movie.movieId   = c.getString(c.getColumnIndex("id"));
        movie.categoryName   = c.getString(c.getColumnIndex("category_name"));
        movie.multicategoryName = c.getString(c.getColumnIndex("multicategory_name"));
        movie.name    = c.getString(c.getColumnIndex("name"));
        movie.nameEn = c.getString(c.getColumnIndex("name_en"));
        movie.extraName = c.getString(c.getColumnIndex("extra_name"));
        movie.picture = c.getString(c.getColumnIndex("picture"));
        movie.pictureTop = c.getString(c.getColumnIndex("picture_top"));
        movie.description = c.getString(c.getColumnIndex("description"));
        movie.duration  = c.getString(c.getColumnIndex("duration"));
        movie.year  = c.getString(c.getColumnIndex("year"));
        // The actors column holds JSON parsed into the list type given by ItemListHolder; a null
        // column gives null actors.
        movie.actors = new Gson().fromJson(c.getString(c.getColumnIndex("actors")), new ItemListHolder().getType());
        movie.director = c.getString(c.getColumnIndex("director"));
        movie.favorite = c.getInt(c.getColumnIndex("favorite"));
        movie.hasChapters = c.getInt(c.getColumnIndex("has_chapters"));

        return movie;
    }
}
