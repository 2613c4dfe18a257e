/*
 * Caches endpoint lists in SQLite, keyed by a hash string, with each list stored as a serialized
 * blob. start opens a writable database into the shared field and stop clears it. While the field
 * is null, inserts return -1, removeHash returns 0, and lookups give empty or false. Size is kept
 * down by wiping the whole table, either when the disk fills during an insert or when
 * purgeOldEntries finds too many rows.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Collections;
import java.util.List;

import org.apache.thrift.TException;

public class HashServicesDatabase extends SQLiteOpenHelper implements HashServicesProvider {
   public static final String TAG = "AndroidHashServicesProvider";
   public static final String DB_NAME = "hashservices.db";
   public static final int DB_VERSION = 1;
   public static final String BLOB_TYPE = " BLOB";
   public static final String SEPARATOR = ",";
   /**
    * Return codes of saveServices: -1 for bad arguments, serialization failure or SQLite failure,
    * and -2 when the hash is already stored.
    */
   public static final long INSERT_FAILED = -1L;
   public static final long INSERT_CONFLICT = -2L;
   public static final String CREATE_TABLE_SQL = "CREATE TABLE hashservices (hash TEXT PRIMARY KEY,services BLOB )";
   public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS hashservices";
   public static final int PURGE_NONE = 0;
   public static final int PURGE_ALL = 1;
   public static final long MAX_SIZE = 1000000L;
   public static final String[] COLUMNS = new String[]{"hash", "services"};

   public SQLiteDatabase database;

   public HashServicesDatabase(Context context) {
      super(context, "hashservices.db", null, 1);
   }

   @Override
   public long saveServices(String hash, List<Endpoint> epList) {
      try {
         byte[] data = ServiceListSerializer.serialize(epList);
         return insertHash(database, hash, data);
      } catch (TException te) {
         WhisperLinkLog.logError("AndroidHashServicesProvider", "Failed to serialize services", te);
         return -1L;
      }
   }

   private long insertHash(SQLiteDatabase database, String hash, byte[] services) {
      // A missing database, a hash that StringUtils treats as empty, or a null blob returns -1
      // without touching SQLite.
      if (database != null && !StringUtils.isEmpty(hash) && services != null) {
         ContentValues init = new ContentValues();
         init.put("hash", hash);
         init.put("services", services);

         long result;
         try {
            // Conflict code 3 is SQLiteDatabase.CONFLICT_FAIL, so an existing hash raises
            // SQLiteConstraintException and maps to -2 instead of overwriting the row; on success
            // the new row id is returned.
            result = database.insertWithOnConflict("hashservices", (String)null, init, 3);
         } catch (SQLiteFullException e) {
            WhisperLinkLog.logError("AndroidHashServicesProvider", "Database is full, drop all the tables and recreate again");
            // When the disk is full, the table is dropped and recreated, losing every cached
            // entry, and the insert is retried once; an exception from the retry is not caught
            // here and reaches the caller.
            onUpgrade(database, 1, 1);
            result = database.insertWithOnConflict("hashservices", (String)null, init, 3);
         } catch (SQLiteConstraintException e) {
            WhisperLinkLog.logDebug("AndroidHashServicesProvider", "Insertion conflict hit, ignore. hash=" + hash);
            result = -2L;
         } catch (Exception e) {
            WhisperLinkLog.logError("AndroidHashServicesProvider", "Unknown SQLite database exception", e);
            result = -1L;
         }

         return result;
      } else {
         WhisperLinkLog.logError("AndroidHashServicesProvider", "Fail to add one entry, invalid arguments");
         return -1L;
      }
   }

   @Override
   public int removeHash(String hash) {
      if (database == null) {
         WhisperLinkLog.logError("AndroidHashServicesProvider", "Failed to delete the hash, database is null.");
         return 0;
      } else {
         WhisperLinkLog.logDebug("AndroidHashServicesProvider", "Deleting entry with hash " + hash);
         return database.delete("hashservices", "hash=?", new String[]{hash});
      }
   }

   @NeverNull
   @Override
   public List<Endpoint> getServices(String hash) {
      Cursor cursor = null;

      List<Endpoint> result;
      try {
         cursor = database.query("hashservices", COLUMNS, "hash=?", new String[]{hash}, (String)null, (String)null, (String)null);
         if (cursor != null && cursor.moveToFirst()) {
            byte[] data = cursor.getBlob(1);
            if (data == null || data.length == 0) {
               return Collections.emptyList();
            }

            try {
               List<Endpoint> serviceEndpoints = ServiceListSerializer.deserialize(data);
               return serviceEndpoints;
            } catch (TException e) {
               WhisperLinkLog.logError("AndroidHashServicesProvider", "Failed to de-serialize services hash data", e);
               // A blob that cannot be deserialized is deleted, so later lookups do not fail on it
               // again.
               this.removeHash(hash);
               return Collections.emptyList();
            }
         }

         result = Collections.emptyList();
      } catch (Exception e) {
         WhisperLinkLog.logError("AndroidHashServicesProvider", "Fail to query database", e);
         return Collections.emptyList();
      } finally {
         if (cursor != null) {
            cursor.close();
         }

      }

      // Reached only when no row matched; the finally block closes the cursor on every path,
      // including the early returns.
      return result;
   }

   @Override
   public void stop() {
      // Clearing the field after close sends later calls down their null-database paths until
      // start runs again.
      close();
      database = null;
   }

   @Override
   public boolean containsHash(String hash) {
      Cursor cursor = null;

      boolean result;
      try {
         cursor = database.query("hashservices", new String[]{"hash"}, "hash=?", new String[]{hash}, (String)null, (String)null, (String)null);
         if (cursor == null || !cursor.moveToFirst()) {
            return false;
         }

         String nothing = cursor.getString(0);
         result = !StringUtils.isEmpty(nothing);
      } catch (Exception e) {
         WhisperLinkLog.logError("AndroidHashServicesProvider", "Fail to query database", e);
         return false;
      } finally {
         if (cursor != null) {
            cursor.close();
         }

      }

      return result;
   }

   @Override
   public void purgeOldEntries(int maxSize) {
      if (database == null) {
         WhisperLinkLog.logError("AndroidHashServicesProvider", "Need to start the hash services provider first");
      } else {
         // Count and wipe run in one transaction; endTransaction commits only if
         // setTransactionSuccessful was reached, so an exception rolls the wipe back.
         database.beginTransaction();
         Cursor cur = null;

         try {
            cur = database.query("hashservices", new String[]{"hash"}, (String)null, (String[])null, (String)null, (String)null, (String)null);
            WhisperLinkLog.logWarning("AndroidHashServicesProvider", "count of database=" + cur.getCount());
            if (cur != null && cur.getCount() > maxSize) {
               onUpgrade(database, 1, 1);
            }

            database.setTransactionSuccessful();
         } catch (Exception e) {
            WhisperLinkLog.logError("AndroidHashServicesProvider", "Fail to commit transaction to count and purge database", e);
         } finally {
            database.endTransaction();
            if (cur != null) {
               cur.close();
            }

         }

      }
   }

   @Override
   public void onCreate(SQLiteDatabase db) {
      db.execSQL("CREATE TABLE hashservices (hash TEXT PRIMARY KEY,services BLOB )");
      // setMaximumSize caps the database file in bytes; an insert beyond the cap raises
      // SQLiteFullException, which insertHash handles.
      db.setMaximumSize(1000000L);
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      db.execSQL("DROP TABLE IF EXISTS hashservices");
      onCreate(db);
   }

   @Override
   public void start() {
      try {
         // Calling start twice closes the helper first, so a fresh writable database replaces the
         // old one; a failure is only logged.
         if (database != null) {
            close();
         }

         database = getWritableDatabase();
      } catch (Exception e) {
         WhisperLinkLog.logError("AndroidHashServicesProvider", "Failed to get the database", e);
      }

   }
}
