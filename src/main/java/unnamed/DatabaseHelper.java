/*
 * Opens and creates the app's SQLite database, and gives the rest of the code one shared helper
 * and one shared SQLiteDatabase, both held in static fields and created on first use. onCreate
 * builds the whole schema: categories, viewed series, server counts, related chapters, movies,
 * their links and the user. execute, query and lastInsertRowId run under the LOCK monitor, while
 * compileStatement and endTransaction must be called as a pair around batch work. exportDatabase
 * copies the database file to external storage.
 */
package unnamed;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;

import com.talleza.utilities.Application;
import com.talleza.utilities.Logs;
import com.talleza.utilities.TallezaUtilities;
import com.talleza.utilities.Preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Monitor object for onCreate, execute, query and lastInsertRowId, so those steps never
     * overlap one another.
     */
    public static final String LOCK = "dblock";
    public static DatabaseHelper instance;
    /**
     * Opened once by getDatabase and then reused by every instance method and by callers that
     * fetch it directly.
     */
    public static SQLiteDatabase database;
    /**
     * Set true by compileStatement and false by endTransaction, so it is true only between the two
     * calls.
     */
    public boolean inTransaction = false;

    public DatabaseHelper() {
        // The database version is 1; raising it makes SQLiteOpenHelper call onUpgrade, which does
        // nothing, so a schema change needs code there.
        super(TallezaUtilities.context, "pvhtdb_381", null, 1);
    }

    /**
     * Creates the helper on the first call; every later call returns that same object.
     */
    public static DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper();
        }
        return instance;
    }

    /**
     * Copies the file only when external storage is writable and the database file exists; any
     * exception ends the copy without a report to the caller.
     */
    public static void exportDatabase() {

        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            if (sd.canWrite()) {
                // Uses the same file name the constructor passes, so the copy is the live database
                // file.
                String currentDBPath = "//data//"
                        + Application.getPackageName() + "//databases//pvhtdb_381";
                String backupDBPath = "playview.db";
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns a quoted SQL literal: null, empty or whitespace-only input gives '' and a value like
     * O'Brien becomes 'O''Brien'.
     */
    public static String sqlEscape(String str) {
        if (str == null || str.trim().equals(""))
            return "''";

        return DatabaseUtils.sqlEscapeString(str);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        synchronized (LOCK) {
            Preferences.writeSharedPreference("database_update_" + Application.getVersionCode(), true);
            db.execSQL("CREATE TABLE IF NOT EXISTS categories (id TEXT UNIQUE,name TEXT,lang TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS viewed_series (pair INTEGER UNIQUE,movie_id TEXT,episode TEXT);");
            // onCreate runs only for a fresh database, so these plain CREATE INDEX statements meet
            // no existing index.
            db.execSQL("CREATE INDEX idx_vs_pair ON viewed_series (pair)");
            db.execSQL("CREATE INDEX idx_vs_mid ON viewed_series (movie_id)");
            db.execSQL("CREATE INDEX idx_vs_ep ON viewed_series (episode)");
            db.execSQL("CREATE TABLE IF NOT EXISTS server_stats (name TEXT UNIQUE,count INTEGER DEFAULT 0);");
            db.execSQL("CREATE TABLE IF NOT EXISTS related_chapters (id TEXT UNIQUE,name TEXT,picture TEXT,parent_movie_id INTEGER DEFAULT 0);");
            db.execSQL("CREATE INDEX idx_rc_pmi ON related_chapters (parent_movie_id)");
            db.execSQL("CREATE TABLE IF NOT EXISTS movies (id TEXT UNIQUE,category_name TEXT,multicategory_name TEXT,name TEXT,name_en TEXT,extra_name TEXT,picture TEXT,picture_top TEXT,description TEXT,duration TEXT,year TEXT,actors TEXT,director TEXT,has_chapters INTEGER DEFAULT 0,favorite INTEGER DEFAULT 0,follow INTEGER DEFAULT 0,download_status INTEGER DEFAULT 0);");
            db.execSQL("CREATE INDEX idx_category_name ON movies (category_name)");
            db.execSQL("CREATE INDEX idx_mfavorite ON movies (favorite)");
            db.execSQL("CREATE INDEX idx_mfollow ON movies (follow)");
            db.execSQL("CREATE INDEX idx_mdownload_status ON movies (download_status)");
            // A new link with the same url and platform as a stored one replaces that row instead
            // of failing.
            db.execSQL("CREATE TABLE IF NOT EXISTS movies_links (id INTEGER UNIQUE,movie_id TEXT,url TEXT,lang TEXT,title TEXT,cap INTEGER DEFAULT 0,platform TEXT,platform_name TEXT,quality TEXT,user TEXT,favorite INTEGER DEFAULT 0,downlodable INTEGER DEFAULT 0,file_size INTEGER DEFAULT 0,reported INTEGER DEFAULT 0,download_progress INTEGER DEFAULT 0,only_for_youpass INTEGER DEFAULT 0,file_path TEXT,download_status INTEGER DEFAULT 0, CONSTRAINT unique_url_provider UNIQUE (url, platform) ON CONFLICT REPLACE)");
            db.execSQL("CREATE INDEX idx_lfavorite ON movies_links (favorite)");
            db.execSQL("CREATE INDEX idx_ldownload_status ON movies_links (download_status)");
            db.execSQL("CREATE TABLE IF NOT EXISTS user (id INTEGER UNIQUE,email TEXT,name TEXT);");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Opens a transaction on the shared database without taking LOCK; endTransaction must follow
     * on the same thread to commit the statement's work.
     */
    public SQLiteStatement compileStatement(String sql) {
        inTransaction = true;
        getDatabase();
        database.beginTransaction();
        return database.compileStatement(sql);
    }

    /**
     * Marks the transaction successful before ending it, so everything run since compileStatement
     * is committed.
     */
    public void endTransaction() {
        getDatabase();
        database.setTransactionSuccessful();
        database.endTransaction();
        inTransaction = false;
    }

    /**
     * Failures are printed and dropped, so the caller cannot tell whether the statement ran.
     */
    public void execute(String sql) {
        try {
            synchronized (LOCK) {
                getDatabase();
                database.execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each statement runs on its own, outside any transaction: one failing does not stop the rest.
     */
    public void executeAll(String[] sql) {
        for (String query : sql)
            execute(query);
    }

    /**
     * Returns null on failure; the caller must close the cursor, and LOCK covers only the rawQuery
     * call, not later reads.
     */
    public Cursor query(String sql, String[] selectionArgs) {
        try {
            synchronized (LOCK) {
                getDatabase();
                return database.rawQuery(sql, selectionArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logs.logException(e);
        }
        return null;
    }

    /**
     * Reads the rowid of the last insert on the shared connection; 0 when the query yields no row.
     */
    public long lastInsertRowId(String sql) {
        synchronized (LOCK) {
            long rowId = 0;
            getDatabase();
            Cursor cursor = database.rawQuery("select last_insert_rowid();", null);
            if (cursor.moveToFirst()) {
                rowId = cursor.getLong(0);
            }
            cursor.close();
            return rowId;
        }
    }

    /**
     * The first call opens the writable database, which runs onCreate for a new file.
     */
    public SQLiteDatabase getDatabase() {
        if (database == null) {
            database = getWritableDatabase();
        }
        return database;
    }

    @Override
    public void close() {
        super.close();
    }
}
