/*
 * Gives a context its own storage area. File, cache and database locations move into a
 * subdirectory named directoryName, and shared preference names gain a namespace prefix, so
 * wrappers with different values keep separate data within one app.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class NamespacedContextWrapper extends ContextWrapper {
    public final String namespace;
    public final String directoryName;

    public NamespacedContextWrapper(Context context, String namespace, String directoryName) {
        super(context);
        this.namespace = namespace;
        this.directoryName = directoryName;
    }

    @Override
    public File getDatabasePath(String name) {
        // Builds a folder inside the default database directory. For example, with directoryName
        // "x", databases/db.sqlite becomes databases/x/db.sqlite. mkdirs creates the folder, and
        // its result is not checked.
        File file = new File(super.getDatabasePath(name).getParentFile(), this.directoryName);
        file.mkdirs();
        return new File(file, name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory cursorFactory) {
        // The mode argument is ignored; the path comes from getDatabasePath, which also creates
        // the folder.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), cursorFactory);
    }

    @Override
    @TargetApi(11)
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory cursorFactory, DatabaseErrorHandler databaseErrorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), cursorFactory, databaseErrorHandler);
    }

    @Override
    public File getFilesDir() {
        // Unlike getDatabasePath, the directory methods from here on do not create the folder.
        return new File(super.getFilesDir(), this.directoryName);
    }

    @Override
    @TargetApi(8)
    public File getExternalFilesDir(String type) {
        return new File(super.getExternalFilesDir(type), this.directoryName);
    }

    @Override
    public File getCacheDir() {
        return new File(super.getCacheDir(), this.directoryName);
    }

    @Override
    @TargetApi(8)
    public File getExternalCacheDir() {
        return new File(super.getExternalCacheDir(), this.directoryName);
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // For example, namespace "user" and name "prefs" open the preferences "user:prefs".
        return super.getSharedPreferences(this.namespace + ":" + name, mode);
    }
}
