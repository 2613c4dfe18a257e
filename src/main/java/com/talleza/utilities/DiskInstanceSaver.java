/*
 * Used in pairs. saveInstanceState, called from an activity's save step, moves the whole Bundle
 * into a file in the cache folder and leaves only the file's random name under FILE_KEY.
 * restoreSaveInstanceState, called with the Bundle the activity is recreated with, reads that file
 * back and merges its contents in. The Bundle is flattened with a Parcel, so restoring needs the
 * same classes that were saved. If saving fails, the Bundle is left unchanged and travels as
 * usual.
 */
package com.talleza.utilities;

import android.os.Bundle;
import android.os.Parcel;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * Keeps an activity's saved state in a file instead of the Bundle that the system holds, so that
 * a large state does not overflow the system's limit; the Bundle then only names the file.
 */
public class DiskInstanceSaver {

    private static final String FILE_KEY = "DiskInstanceSaver.file";

    private File getDirectory() {
        File directory = new File(TallezaUtilities.context.getCacheDir(), "instance_state");
        directory.mkdirs();
        return directory;
    }

    public void saveInstanceState(Bundle outState) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(outState);
            // A random UUID name keeps successive saves from overwriting each other. This class
            // removes the file only in restore, when asked to.
            String name = UUID.randomUUID().toString();
            try (FileOutputStream out = new FileOutputStream(new File(getDirectory(), name))) {
                out.write(parcel.marshall());
            }
            outState.clear();
            outState.putString(FILE_KEY, name);
        } catch (Exception e) {
            Logs.logException(e);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Puts the state saved on disk back into the Bundle (null on a first start does nothing),
     * and deletes its file when asked to.
     */
    public void restoreSaveInstanceState(Bundle savedInstanceState, boolean deleteFile) {
        if (savedInstanceState == null || !savedInstanceState.containsKey(FILE_KEY)) {
            return;
        }
        File file = new File(getDirectory(), savedInstanceState.getString(FILE_KEY));
        Parcel parcel = Parcel.obtain();
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the read position at the end, so it is rewound before readBundle.
            parcel.setDataPosition(0);
            // The file-name key is removed before the merge, so it does not linger in the restored
            // state.
            savedInstanceState.remove(FILE_KEY);
            // The class loader lets custom Parcelable classes in the state be recreated.
            savedInstanceState.putAll(parcel.readBundle(DiskInstanceSaver.class.getClassLoader()));
        } catch (Exception e) {
            Logs.logException(e);
        } finally {
            parcel.recycle();
        }
        // Runs even when reading failed, so a broken file is not tried again.
        if (deleteFile) {
            file.delete();
        }
    }
}
