/*
 * Gives each subclass a local replacement backend and a fresh app state. Class-wide hooks start
 * the backend and point the obbevo.server property at its base URL before any test runs.
 * Afterwards they stop it and restore the earlier value. For each test, the database singletons
 * and their instances are nulled so the app must reopen them, the downloader is closed afterwards,
 * and the remembered email is wiped both in memory and in its backup file.
 */
package mx.obbevo;

import com.talleza.utilities.TallezaUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import java.io.File;

import backend.Backend;
import unnamed.DatabaseHelper;
import unnamed.DownloadUtils;
import unnamed.PlayViewDatabase;

/**
 * For the tests of the start: the replacement backend on 127.0.0.1 as the app's server (set before the app starts,
 * the previous setting back after). Each test is a fresh device: its app opens the databases anew, its download queue
 * (fetch2) is closed after it, and the user's email that the library keeps in memory and on the shared storage is
 * forgotten.
 */
public abstract class WithBackend {

    private static String server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = System.getProperty("obbevo.server");
        System.setProperty("obbevo.server", Backend.start(0).base());
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
        // Null means the property was absent, and setProperty rejects a null value, so the
        // property is cleared instead.
        if (server == null) System.clearProperty("obbevo.server");
        else System.setProperty("obbevo.server", server);
    }

    @Before
    public void freshDatabases() {
        PlayViewDatabase.instance = null;
        PlayViewDatabase.database = null;
        DatabaseHelper.instance = null;
        DatabaseHelper.database = null;
    }

    @After
    public void closeDownloads() {
        DownloadUtils.getDownloader().close();
    }

    /** Before and after: other tests (of the library) leave an email behind too. */
    @Before
    @After
    public void forgetTheUsersEmail() {
        TallezaUtilities.UserEmail = null;
        new File(TallezaUtilities.getConfigBackupPath("")).delete();
    }
}
