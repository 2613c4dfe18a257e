/*
 * Works out file-system locations for the app: an internal path built from the package name, the
 * external storage root, and a working folder. The working folder's path can be overridden with a
 * shared preference, which saveStorageDirectory writes and getStorageDirectory reads.
 */
package com.talleza.utilities;

import android.os.Environment;

import java.io.File;

public class Storage {

    public static String PREFERENCE_KEY = "SHARED_PREFERENCE_STORAGE_PATH";

    public static File getInteralStoragePath() {
        return new File("/data/data/" + com.talleza.utilities.Application.getPackageName() + "/");
    }

    public static String getExternalStoragePath() {
        String storageDirectory = new File(
                Environment.getExternalStorageDirectory() + File.separator
        ).getAbsolutePath();
        Logs.verbose("Storage", "storageDirectory: " + storageDirectory);
        return storageDirectory;
    }

    public static File getStorageDirectory(String folderName) {
        // A previously saved path takes precedence over the default external folder
        String storageDirectory = Preferences.readSharedPreference(PREFERENCE_KEY, getExternalStoragePath() + File.separator + folderName + File.separator);
        Logs.verbose("Storage", "storagePath: " + storageDirectory);
        // When a path has been saved under PREFERENCE_KEY, folderName has no effect, so every
        // caller gets that same directory.
        File tempFile = new File(storageDirectory);
        // mkdir creates only the last path segment and no missing parents, and the File is
        // returned whether or not creation succeeded.
        if (!tempFile.exists()) {
            tempFile.mkdir();
        }
        return tempFile;
    }

    public static void saveStorageDirectory(String tempStorage) {
        Preferences.writeSharedPreference(PREFERENCE_KEY, tempStorage);
    }

}
