/*
 * Caches downloaded media in a "mediaCache" folder under the app cache directory, with one file
 * per URL named by the MD5 hash of that URL. The last-use time of each file is kept in the default
 * SharedPreferences under a key built from its absolute path. getCacheUrl and save both stamp the
 * file they touch before sweeping the folder, so the file they return is never removed by that
 * sweep.
 */
package com.belbelix.sdk.nativead.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.belbelix.sdk.utils.FileUtils;
import com.belbelix.sdk.utils.HashUtils;
import com.belbelix.sdk.utils.IOUtils;
import com.belbelix.sdk.vast.util.VASTLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MediaStorage {

    @NonNull
    public final Context context;
    @NonNull
    public final File cacheDir;
    @NonNull
    public final SharedPreferences preferences;
    /**
     * Maximum age in milliseconds, counted from a file's last stamp, before the sweep deletes it.
     */
    public final long cacheTimeMillis;

    public MediaStorage(@NonNull Context context, long cacheTimeMillis) {
        this.context = context;
        this.cacheDir = new File(context.getCacheDir(), "mediaCache");
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.cacheTimeMillis = cacheTimeMillis;
    }

    @VisibleForTesting
    public static long getLastModified(@NonNull SharedPreferences preferences, @NonNull String absoluteFilePath) {
        // A path with no stamp reads as 0. Its age is then the whole current epoch time, so any
        // sweep with a smaller limit deletes it.
        return preferences.getLong("avo_core_cache_last_modified_" + absoluteFilePath, 0);
    }

    @VisibleForTesting
    public static void setLastModified(@NonNull SharedPreferences preferences, @NonNull String absoluteFilePath) {
        final SharedPreferences.Editor editor = preferences.edit();

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the sweep that follows already sees this stamp.
        editor.putLong("avo_core_cache_last_modified_" + absoluteFilePath, System.currentTimeMillis());

        editor.apply();
    }

    private void deleteExpiredFiles(@NonNull File targetDirectory) {

        if (!targetDirectory.exists()) {
            return;
        }

        final File[] files = targetDirectory.listFiles();
        if (files == null) {
            return;
        }

        // Subdirectories are searched recursively, but directories themselves are never deleted.
        for (final File file : files) {
            if (file.isDirectory()) {
                deleteExpiredFiles(file);
                continue;
            }

            final long lastModified = getLastModified(preferences, file.getAbsolutePath());
            // The comparison is strict. With a limit of 60000, a file stamped at 100000 is deleted
            // at 170000 (age 70000) but kept at 160000 (age exactly 60000).
            if (System.currentTimeMillis() - lastModified > cacheTimeMillis) {
                if (!file.delete()) {
                    VASTLog.d("Failed to delete file: " + file.getAbsolutePath());
                }
            }
        }
    }

    @Nullable
    public String getCacheUrl(@NonNull String url) {
        final File destFile = new File(cacheDir, HashUtils.asMD5(url));

        if (destFile.exists()) {
            setLastModified(preferences, destFile.getAbsolutePath());
            deleteExpiredFiles(cacheDir);
            return destFile.getAbsolutePath();
        }

        return null;
    }

    @Nullable
    public String save(@NonNull InputStream inputStream, @NonNull String url) throws IOException {
        if (!cacheDir.exists()) {
            // mkdirs can return false when the folder appeared in the meantime, so the isDirectory
            // check accepts that case and only a real failure throws.
            if (!cacheDir.mkdirs() && !cacheDir.isDirectory()) {
                throw new IOException("[" + cacheDir + "] is not a directory");
            }
        } else {
            if (!cacheDir.isDirectory()) {
                throw new IOException("[" + cacheDir + "] is not a directory");
            }
        }

        final String fileName = HashUtils.asMD5(url);
        // The stream goes into a separate ".temp"-named file first. Only after it is fully written
        // is the final hashed file created and passed with it to FileUtils.renameFile.
        final File tempFile = FileUtils.createTempFile(cacheDir, fileName + ".temp");
        IOUtils.writeTo(tempFile, inputStream);
        final File destFile = FileUtils.createFile(cacheDir, fileName);
        FileUtils.renameFile(destFile, tempFile);

        setLastModified(preferences, destFile.getAbsolutePath());
        deleteExpiredFiles(cacheDir);
        return destFile.getAbsolutePath();
    }
}
