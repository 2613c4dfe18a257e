/*
 * Runs BackupManager end to end inside a temporary folder. A data tree with a nested databases
 * folder is zipped into a backups folder, the zip is restored into a fresh folder, and the file
 * contents must match. Both operations report through listeners that append to one shared events
 * list, and the test waits on it because results arrive asynchronously. A second test restores a
 * zip that does not exist and expects only the failure callback.
 */
package com.talleza.utilities.backupmanager;

import static com.talleza.utilities.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.talleza.utilities.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackupManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Both listeners append here, so the list's order records which callback ran first; JUnit
     * creates a new test instance for each test, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    private final BackupListener backupListener = new BackupListener() {
        public void onBackupCompleted() { events.add("backed up"); }
        public void onBackupFailed(Exception e) { events.add("backup failed"); }
    };

    private final BackupRestoreListener restoreListener = new BackupRestoreListener() {
        public void onRestoreCompleted() { events.add("restored"); }
        public void onRestoreFailed(Exception e) { events.add("restore failed"); }
    };

    @Test
    public void backsAFolderUpToAZipAndRestoresIt() throws Exception {
        File data = folder.newFolder("data");
        new File(data, "databases").mkdir();
        Files.writeToFile(new File(data, "settings.json").getPath(), "{\"lang\":\"es\"}");
        Files.writeToFile(new File(data, "databases/pvhtdb_383").getPath(), "movies");
        File backups = folder.newFolder("backups");

        BackupManager.create(data, backups, "backup.zip", backupListener);
        // The restore starts only after the backup has reported, since it reads the zip the backup
        // writes.
        waitFor(() -> !events.isEmpty());
        File restored = folder.newFolder("restored");
        BackupManager.restore(new File(backups, "backup.zip"), restored, restoreListener);
        // Two events means the restore has reported as well, after the backup's event.
        waitFor(() -> events.size() == 2);

        assertEquals(List.of("backed up", "restored"), events);
        assertEquals("{\"lang\":\"es\"}", Files.readFileAsString(new File(restored, "settings.json").getPath()));
        assertEquals("movies", Files.readFileAsString(new File(restored, "databases/pvhtdb_383").getPath()));
    }

    @Test
    public void aMissingBackupIsReportedAsFailed() throws Exception {
        BackupManager.restore(new File(folder.getRoot(), "none.zip"), folder.newFolder("restored"), restoreListener);
        waitFor(() -> !events.isEmpty());
        assertEquals(List.of("restore failed"), events);
    }
}
