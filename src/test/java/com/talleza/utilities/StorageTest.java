/*
 * Checks how the storage folder is chosen: with nothing saved, getStorageDirectory gives the named
 * folder under external storage and creates it; once saveStorageDirectory has stored a path, that
 * path wins over the name and is created as well.
 */
package com.talleza.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StorageTest {

    @Test
    public void givesTheFolderOnExternalStorageUntilAnotherIsSaved() {
        TallezaUtilities.init(RuntimeEnvironment.getApplication(), false);
        File downloads = Storage.getStorageDirectory("Obbevo");
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Obbevo").getAbsolutePath(), downloads.getAbsolutePath());
        assertTrue(downloads.isDirectory());

        File chosen = new File(Environment.getExternalStorageDirectory(), "Movies");
        Storage.saveStorageDirectory(chosen.getAbsolutePath());
        // The same name now yields the saved folder, so the name applies only while nothing is
        // saved.
        assertEquals(chosen, Storage.getStorageDirectory("Obbevo"));
        assertTrue(chosen.isDirectory());
    }
}
