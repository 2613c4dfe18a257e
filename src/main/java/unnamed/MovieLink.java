/*
 * Holds one playable link of a movie, filled either by Gson from the server's JSON or from a
 * movies_links row through fromCursor. The static helpers read and update movies_links and count
 * server uses in server_stats through DatabaseHelper's shared database; fromChapter reads through
 * PlayViewDatabase instead. No lookup returns null: a missing row yields a new MovieLink whose
 * fields keep their declared defaults.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.annotations.SerializedName;
import com.tonyodev.fetch2.Status;

import java.util.ArrayList;

/**
 * Fields with a SerializedName come from the server. favorite and downloadProgress have no key and are
 * filled only locally.
 */
public class MovieLink {

    /**
     * 0 marks a link that findById did not find; it returns such a blank object instead of null.
     */
    @SerializedName("id")
    public int id = 0;

    @SerializedName("movie_id")
    public String movieId = "";

    @SerializedName("url")
    public String url = "";

    @SerializedName("lang")
    public String lang = "";

    @SerializedName("title")
    public String title = "";

    @SerializedName("quality")
    public String quality = "";

    @SerializedName("platform")
    public String platform = "";

    @SerializedName("reported")
    public int reported = 0;

    @SerializedName("only_for_youpass")
    public int onlyForYoupass = 0;

    @SerializedName("cap")
    public int cap = 0;

    /**
     * Stored in the table's downlodable column; fromCursor maps only the value 1 back to true, so
     * any other number reads as false.
     */
    @SerializedName("dw")
    public boolean downloadable;

    @SerializedName("user")
    public String userName;

    @SerializedName("fn")
    public String platformName;

    public int favorite = 0;
    public int downloadProgress = 0;

    /**
     * Set while the link is in the downloads queue; downloadState then holds its state.
     */
    public boolean premiumOnly = false;
    public Status downloadState;
    /**
     * The row of the links list that shows this link.
     */
    public int position;

    /**
     * Counts one more use of a link server in server_stats, which sendServerStats reports.
     */
    public static void countServerUse(String server) {
        SQLiteDatabase database = DatabaseHelper.getInstance().getDatabase();
        // INSERT OR IGNORE makes sure the row exists with count at its default 0 without touching
        // an existing one, so the UPDATE always finds a row: a first use ends with count 1, a
        // tenth with 10.
        database.execSQL("INSERT OR IGNORE INTO server_stats (name) VALUES (?)", new Object[]{server});
        database.execSQL("UPDATE server_stats SET count=count+1 WHERE name=?", new Object[]{server});
    }

    /**
     * The link with this id among those MovieApi stored; a blank link (id 0) when there is none.
     */
    public static MovieLink fromChapter(int id) {
        MovieLink link = new MovieLink();
        Cursor cursor = PlayViewDatabase.getInstance().query("SELECT * FROM movies_links WHERE id=?", new String[]{String.valueOf(id)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                link = fromCursor(cursor);
            }
            cursor.close();
        }
        return link;
    }

    /**
     * Builds one ServerStat per server_stats row; with no rows or a failed query the list is
     * empty, not null.
     */
    public static ServerStatsList getServerStats() {
        DatabaseHelper dbh = DatabaseHelper.getInstance();
        ServerStatsList serverStats = new ServerStatsList();
        serverStats.stats = new ArrayList<>();

        Cursor cursor = dbh.query("SELECT * FROM server_stats", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ServerStatsList.ServerStat stat = new ServerStatsList.ServerStat();
                    stat.name = cursor.getString(cursor.getColumnIndex("name"));
                    // The count column is read as a string, so each stat carries its number as
                    // text, such as "3".
                    stat.count = cursor.getString(cursor.getColumnIndex("count"));
                    serverStats.stats.add(stat);
                }
            }
            cursor.close();
        }

        return serverStats;
    }

    public static void updateFilePath(int linkId, String filePath) {
        DatabaseHelper dbh = DatabaseHelper.getInstance();
        // sqlEscape quotes the path, so an apostrophe in it stays inside one literal; a null or
        // blank path stores ''.
        dbh.execute("UPDATE movies_links SET file_path=" + DatabaseHelper.sqlEscape(filePath) + " WHERE id=" + linkId);
    }

    public static void updateDownloadProgress(int linkId, int downloadProgress) {
        DatabaseHelper dbh = DatabaseHelper.getInstance();
        dbh.execute("UPDATE movies_links SET download_progress=" + downloadProgress + " WHERE id=" + linkId);
    }

    public static MovieLink findById(int id) {
        DatabaseHelper dbh = DatabaseHelper.getInstance();

        MovieLink link = new MovieLink();
        Cursor cursor = dbh.query("SELECT * FROM movies_links WHERE id=" + id, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // id is UNIQUE in movies_links, so at most one row matches; the loop keeps the
                // last row read, and no match leaves the blank link with id 0.
                while (cursor.moveToNext()) {
                    link = fromCursor(cursor);
                }
            }
            cursor.close();
        }

        return link;
    }

    /**
     * Expects the cursor to be positioned on a row. file_size, file_path, download_progress and
     * download_status are not read, so downloadProgress stays 0 and downloadState null after a
     * load.
     */
    public static MovieLink fromCursor(Cursor cursor) {
        MovieLink link = new MovieLink();
        link.id = cursor.getInt(cursor.getColumnIndex("id"));
        link.movieId = cursor.getString(cursor.getColumnIndex("movie_id"));
        link.url = cursor.getString(cursor.getColumnIndex("url"));
        link.lang = cursor.getString(cursor.getColumnIndex("lang"));
        link.title = cursor.getString(cursor.getColumnIndex("title"));
        link.cap = cursor.getInt(cursor.getColumnIndex("cap"));
        link.platform = cursor.getString(cursor.getColumnIndex("platform"));
        link.platformName = cursor.getString(cursor.getColumnIndex("platform_name"));
        link.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
        link.quality = cursor.getString(cursor.getColumnIndex("quality"));
        link.userName = cursor.getString(cursor.getColumnIndex("user"));
        link.downloadable = cursor.getInt(cursor.getColumnIndex("downlodable")) == 1 ? true : false;
        link.reported = cursor.getInt(cursor.getColumnIndex("reported"));
        link.onlyForYoupass = cursor.getInt(cursor.getColumnIndex("only_for_youpass"));
        return link;
    }
}
