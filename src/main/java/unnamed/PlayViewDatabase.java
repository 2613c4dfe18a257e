/*
 * Manages the app's SQLite file, pvhtdb_383 at version 1, through one shared helper and one cached
 * writable connection, and offers raw SQL helpers over it. getInstance builds the helper on first
 * use, and each helper opens the connection lazily through getDatabase and keeps it in the static
 * database field. execute, query and lastInsertId synchronize on the LOCK string.
 * compileInTransaction and endTransaction bracket a batch by beginning and then committing a
 * transaction. onCreate lays out tables for categories, series progress, server counts, chapters,
 * movies, links and the user.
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

public class PlayViewDatabase extends SQLiteOpenHelper {

    public static PlayViewDatabase instance;
    /**
     * A string literal is interned, so any code that synchronizes on the same literal shares this
     * lock.
     */
    public final static String LOCK = "dblock";

    public static SQLiteDatabase database = null;
    /**
     * True between compileInTransaction and endTransaction.
     */
    public boolean inTransaction = false;

    public static PlayViewDatabase getInstance()
    {
        if( instance == null )
            instance = new PlayViewDatabase();
        return instance;
    }

    /**
     * Begins a transaction and returns a statement compiled on the shared connection; the caller
     * runs it and must then call endTransaction, which commits.
     */
    public SQLiteStatement compileInTransaction(  String sql )
    {
        inTransaction = true;
        getDatabase();
        database.beginTransaction();
        return database.compileStatement( sql );
    }

    public PlayViewDatabase() {
        super(TallezaUtilities.context, "pvhtdb_383", null, 1);
    }

    @Override
    public void close()
    {
        super.close();
    }

    public static String escapeValue( String val )
    {
        // Null, empty or whitespace-only input becomes the empty SQL literal ''. Other input is
        // wrapped in single quotes with inner quotes doubled, so O'Neil becomes 'O''Neil'.
        if( val == null || val.trim().equals("") )
            return "''";

        return DatabaseUtils.sqlEscapeString( val );
    }

    public static void exportDatabase()
    {
        try {
            File sd   = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            // Copies only when external storage is writable and the database file exists; any
            // exception is discarded, so a failed export is silent.
            if ( sd.canWrite() )
            {
                String currentDBPath = "//data//"+ Application.getPackageName() +"//databases//pvhtdb_383" ;
                File currentDB = new File( data, currentDBPath );
                File backupDB = new File( sd, "playview.db" );

                if ( currentDB.exists() )
                {
                    FileChannel src = new FileInputStream( currentDB ).getChannel();
                    FileChannel dst = new FileOutputStream( backupDB ).getChannel();
                    // Copies the source's full size starting at position 0; opening the output
                    // stream truncates any earlier backup.
                    dst.transferFrom(src, 0, src.size() );
                    src.close();
                    dst.close();
                }
            }
        } catch (Exception e) {}
    }



    public void execute(String sql)
    {
        try {
            synchronized(LOCK) {
                getDatabase();
                // Errors are printed and swallowed, so callers get no signal that a statement
                // failed.
                database.execSQL(sql);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void executeAll(String[] queries)
    {
        // Each query runs on its own, without a transaction, and a failing one does not stop the
        // rest.
        for( String q : queries ) execute( q );
    }

    public Cursor query(String sql, String[] params)
    {
        try {
            synchronized(LOCK) {
                getDatabase();
                // Returns the open cursor, which the caller must close; on any error it returns
                // null instead.
                return database.rawQuery(sql, params);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logs.logException( ex );
            return null;
        }
    }

    public long lastInsertId(String tableName)
    {
        long id = 0;
        synchronized(LOCK) {
            getDatabase();
            // last_insert_rowid reports the last insert on this connection, whatever the table;
            // the id stays 0 if the cursor has no row.
            Cursor c = database.rawQuery( "select last_insert_rowid();", null );
            if( c.moveToFirst() ) { id = c.getLong(0); }
            c.close();
        }
        return id;
    }

   @Override
   public void onCreate(SQLiteDatabase db) {
       synchronized(LOCK) {
          // SQLiteOpenHelper calls onCreate only when the file is new, so this flag, keyed by the
          // app's version code, marks a fresh database.
          Preferences.writeSharedPreference("database_update_" + Application.getVersionCode(), true);
          db.execSQL("CREATE TABLE IF NOT EXISTS categories (id TEXT UNIQUE,name TEXT,lang TEXT);");

          db.execSQL("CREATE TABLE IF NOT EXISTS viewed_series (pair INTEGER UNIQUE,movie_id TEXT,episode TEXT);");
          // These CREATE INDEX statements have no IF NOT EXISTS and rely on onCreate running only
          // on a new file.
          db.execSQL("CREATE INDEX idx_vs_pair ON viewed_series (pair)");
          db.execSQL("CREATE INDEX idx_vs_mid ON viewed_series (movie_id)");
          db.execSQL("CREATE INDEX idx_vs_ep ON viewed_series (episode)");

          db.execSQL("CREATE TABLE IF NOT EXISTS server_stats (name TEXT UNIQUE,count INTEGER DEFAULT 0);");

          db.execSQL("CREATE TABLE IF NOT EXISTS related_chapters (id TEXT UNIQUE,name TEXT,picture TEXT,parent_movie_id INTEGER DEFAULT 0);");
          db.execSQL("CREATE INDEX idx_rc_pmi ON related_chapters (parent_movie_id)");

          db.execSQL("CREATE TABLE IF NOT EXISTS movies (id TEXT UNIQUE, category_name TEXT,multicategory_name TEXT, name TEXT, name_en TEXT, extra_name TEXT, picture TEXT, picture_top TEXT, description TEXT, duration TEXT, year TEXT, actors TEXT, director TEXT, has_chapters INTEGER DEFAULT 0, favorite INTEGER DEFAULT 0, follow INTEGER DEFAULT 0, download_status INTEGER DEFAULT 0, sensible_category_id TEXT, low INTEGER DEFAULT 0);");
          db.execSQL("CREATE INDEX idx_category_name ON movies (category_name)");
          db.execSQL("CREATE INDEX idx_mfavorite ON movies (favorite)");
          db.execSQL("CREATE INDEX idx_mfollow ON movies (follow)");
          db.execSQL("CREATE INDEX idx_mdownload_status ON movies (download_status)");

          // The (url, platform) constraint replaces the existing row instead of failing, so
          // inserting a link again overwrites it.
          db.execSQL("CREATE TABLE IF NOT EXISTS movies_links (id INTEGER UNIQUE,movie_id TEXT,url TEXT,lang TEXT,title TEXT,cap INTEGER DEFAULT 0,platform TEXT,platform_name TEXT,quality TEXT,user TEXT,favorite INTEGER DEFAULT 0,downlodable INTEGER DEFAULT 0,file_size INTEGER DEFAULT 0,reported INTEGER DEFAULT 0,download_progress INTEGER DEFAULT 0,only_for_youpass INTEGER DEFAULT 0,file_path TEXT,download_status INTEGER DEFAULT 0, CONSTRAINT unique_url_provider UNIQUE (url, platform) ON CONFLICT REPLACE)");
          db.execSQL("CREATE INDEX idx_lfavorite ON movies_links (favorite)");
          db.execSQL("CREATE INDEX idx_ldownload_status ON movies_links (download_status)");

          db.execSQL("CREATE TABLE IF NOT EXISTS user (id INTEGER UNIQUE,email TEXT,name TEXT);");
       }
   }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public SQLiteDatabase getDatabase()
    {
        if( database == null )
            database = getWritableDatabase();
        return database;
    }

    public void endTransaction() {
        getDatabase();
        // The transaction is always marked successful before it ends, so it commits.
        database.setTransactionSuccessful();
        database.endTransaction();
        inTransaction = false;
    }
}
