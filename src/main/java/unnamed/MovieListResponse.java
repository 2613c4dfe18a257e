/*
 * Gson model of a movie list reply, together with the code that copies such lists into the local
 * SQLite tables. save runs one insert-if-missing and one update per movie inside a transaction
 * opened by compileInTransaction and ended in finally. saveLinks then does the same for each
 * movie's links, and both fill their statements through bind.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A list of movies as the API sends it ({"movies": [...]}) for a search, a movie by id or a
 * user's lists.
 */
public class MovieListResponse {
    @SerializedName("movies")
    public List<MovieItem> movies;

    /**
     * Stores the movies and their links in the local database. A row that exists keeps its
     * favorite, follow and download columns; the others take the server's values.
     */
    public static void save(List<MovieItem> movies) {
        PlayViewDatabase db = PlayViewDatabase.getInstance();
        try {
            // The id-only insert is skipped for a known id, so the UPDATE after it always finds
            // its row and touches only the columns it lists.
            SQLiteStatement insert = db.compileInTransaction("INSERT OR IGNORE INTO movies (id) VALUES (?)");
            SQLiteDatabase database = db.getDatabase();
            // Both statements are compiled once and rebound for every movie.
            SQLiteStatement update = database.compileStatement("UPDATE movies SET category_name=?, multicategory_name=?, name=?, name_en=?, extra_name=?, picture=?, picture_top=?, description=?, duration=?, year=?, actors=?, director=?, has_chapters=?, sensible_category_id=?, low=? WHERE id=?");
            for (MovieItem movie : movies) {
                insert.bindString(1, movie.movieId);
                insert.execute();
                // The order must match the placeholders: fifteen SET values, then the id for WHERE
                // as the sixteenth. actors is stored as JSON text.
                Object[] values = {movie.categoryName, movie.multicategoryName, movie.name, movie.nameEn, movie.extraName,
                        movie.picture, movie.pictureTop, movie.description, movie.duration, movie.year,
                        new Gson().toJson(movie.actors), movie.director, movie.hasChapters, movie.sensibleCategoryId,
                        movie.lowQuality, movie.movieId};
                bind(update, values);
                update.execute();
                saveLinks(database, movie.movieId, movie.links);
            }
        } catch (Exception e) {
            // Any failure stops the loop and is only printed; endTransaction in finally runs on
            // both paths.
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stores the links of one movie; an existing row keeps its favorite and download columns.
     */
    public static void saveLinks(SQLiteDatabase database, String movieId, List<MovieLink> links) {
        // With null links the movie's stored links stay untouched; an empty list does the same,
        // since the loop has no work.
        if (links == null) {
            return;
        }
        // The insert sets url and platform as well as id, and the update then writes them again
        // along with the rest.
        SQLiteStatement insert = database.compileStatement("INSERT OR IGNORE INTO movies_links (id, url, platform) VALUES (?, ?, ?)");
        SQLiteStatement update = database.compileStatement("UPDATE movies_links SET movie_id=?, url=?, lang=?, title=?, cap=?, platform=?, platform_name=?, quality=?, user=?, downlodable=?, reported=?, only_for_youpass=? WHERE id=?");
        for (MovieLink link : links) {
            bind(insert, new Object[]{link.id, link.url, link.platform});
            insert.execute();
            // downloadable is turned into 1 or 0 here because bind stores only Numbers as
            // integers; the id goes last, for WHERE.
            bind(update, new Object[]{movieId, link.url, link.lang, link.title, link.cap, link.platform, link.platformName,
                    link.quality, link.userName, link.downloadable ? 1 : 0, link.reported, link.onlyForYoupass, link.id});
            update.execute();
        }
    }

    /**
     * Binds the values in order; null binds SQL NULL.
     */
    public static void bind(SQLiteStatement statement, Object[] values) {
        // Clearing first matters because the statements are reused: a null value must not inherit
        // the previous row's binding at that index.
        statement.clearBindings();
        // SQL indices start at 1: for {"7", 2019L, null}, index 1 gets "7", index 2 gets the long
        // 2019, and index 3 stays NULL.
        for (int i = 0; i < values.length; i++) {
            if (values[i] instanceof Number) {
                // Every Number goes through longValue, so a fractional value such as 7.9 is stored
                // as 7.
                statement.bindLong(i + 1, ((Number) values[i]).longValue());
            } else if (values[i] != null) {
                // Any other object, a Boolean included, is bound as its toString text.
                statement.bindString(i + 1, values[i].toString());
            }
        }
    }
}
