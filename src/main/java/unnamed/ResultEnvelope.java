/*
 * Gson container for a movie list response, plus a static save that writes movies into the local
 * database. For each movie, save runs an insert-if-missing and then an update, so an existing row
 * keeps its id and has every listed column overwritten; it then stores the movie's links through
 * MovieListResponse. Any exception stops the loop and is printed.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * ApiClient2's list of movies ({"movies": [...]}).
 */
public class ResultEnvelope {
    @SerializedName("movies")
    public List<Movie> items;

    /**
     * Stores the movies and their links in ApiClient2's database, as MovieListResponse.save does
     * in MovieApi's.
     */
    public static void save(List<Movie> movies) {
        DatabaseHelper db = DatabaseHelper.getInstance();
        try {
            // Compiled once and reused for every movie; only its parameter is rebound.
            SQLiteStatement insert = db.compileStatement("INSERT OR IGNORE INTO movies (id) VALUES (?)");
            SQLiteDatabase database = db.getDatabase();
            // The id is the 14th and last parameter, matching the WHERE clause, so the bind array
            // below must list it last.
            SQLiteStatement update = database.compileStatement("UPDATE movies SET category_name=?, multicategory_name=?, name=?, name_en=?, extra_name=?, picture=?, picture_top=?, description=?, duration=?, year=?, actors=?, director=?, has_chapters=? WHERE id=?");
            for (Movie movie : movies) {
                // INSERT OR IGNORE leaves an existing row untouched, so the update below works for
                // both new and known ids.
                insert.bindString(1, movie.movieId);
                insert.execute();
                // Actors are stored as their JSON text in a single column.
                MovieListResponse.bind(update, new Object[]{movie.categoryName, movie.multicategoryName, movie.name, movie.nameEn,
                        movie.extraName, movie.picture, movie.pictureTop, movie.description, movie.duration, movie.year,
                        new Gson().toJson(movie.actors), movie.director, movie.hasChapters, movie.movieId});
                update.execute();
                // Links are saved per movie id after the movie's own row is written.
                MovieListResponse.saveLinks(database, movie.movieId, movie.links);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether the loop completed or threw.
            db.endTransaction();
        }
    }
}
