/*
 * A JUnit rule for the update tests. Before each test it resets the utilities, the UpdateManager
 * instance and FileProvider's path cache, starts the backend and points the obbevo.server property
 * at it. After the test it restores the property and stops the backend. Tests call initialize or
 * check; runService runs the started UpdateService on a thread of its own while serveDownloads
 * completes the DownloadManager requests. The listener records each callback as a string in
 * events.
 */
package unnamed;

import static com.talleza.utilities.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.talleza.utilities.DiskCache;
import com.talleza.utilities.TallezaUtilities;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;
import es.talleza.updatemanager.configurations.UpdateManagerConfiguration;
import es.talleza.updatemanager.service.UpdateService;

/**
 * For the update tests, as a rule: the replacement backend, an update check of one of its channels run as the app runs
 * it, and the work of Android's download service, which Robolectric's DownloadManager leaves undone.
 */
public final class UpdateChecks extends ExternalResource {
    /**
     * Saved in before() and restored in after(); null means the property was unset, and after()
     * then clears it.
     */
    private static String previousServer;

    public Backend backend;
    /** What the listener heard, e.g. "started", "downloaded <path>", "failed 0", "no update". */
    public final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Each callback appends one string, so tests compare events against an exact list such as
     * [started, downloaded <path>].
     */
    public final UpdateCallback listener = new UpdateCallback() {
        public void onUpdateDownloaded(String downloadUri) { events.add("downloaded " + downloadUri); }
        public void onPackageUninstall(String packageName) { events.add("uninstall " + packageName); }
        public void onDownloadStarted() { events.add("started"); }
        public void onNoUpdate() { events.add("no update"); }
        public void onDownloadFailed(int reason) { events.add("failed " + reason); }
    };
    /**
     * Id of the next DownloadManager request to serve; it only grows, so each request is fetched
     * once, and each test's rule instance starts it at 0.
     */
    private long served;

    @Override
    protected void before() throws Exception {
        TallezaUtilities.init(RuntimeEnvironment.getApplication(), false);
        // Clears the manager an earlier test in the same JVM left behind.
        UpdateManager.instance = null;
        // FileProvider keeps the folders of the first test's app: each test has its own
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map of FileProvider, reached by reflection; clearing it makes
        // FileProvider work out its paths again for this test's app.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        backend = Backend.start(0);
        // Read before being overwritten, so after() can put back whatever was there.
        previousServer = System.getProperty("obbevo.server");
        System.setProperty("obbevo.server", backend.base());
    }

    @Override
    protected void after() {
        if (previousServer == null) System.clearProperty("obbevo.server");
        else System.setProperty("obbevo.server", previousServer);
        Backend.stop();
    }

    /** The manager as the app sets it up, reading the update JSON of a channel of the backend. */
    public UpdateManager initialize(String channel) {
        return UpdateManager.initialize(new UpdateManagerConfiguration.Builder()
                .setJsonUrl(backend.base() + "releases/download/" + channel + ".json").build());
    }

    /** Runs the UpdateService that the last check started until it ends; serves the downloads it asks for. */
    public void runService() throws Exception {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        UpdateService service = Robolectric.buildIntentService(UpdateService.class, started).create().get();
        // onHandleIntent gets its own thread so this one can keep serving the downloads it
        // enqueues meanwhile.
        Thread thread = new Thread(() -> service.onHandleIntent(started));
        thread.start();
        while (thread.isAlive()) {
            serveDownloads();
            // Waits at most 50 ms at a time, then serves any new requests, until the service
            // thread has ended.
            thread.join(50);
        }
    }

    /** Fetches each new request of the DownloadManager into its destination: successful on HTTP 200, else failed. */
    public void serveDownloads() throws Exception {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        DownloadManager.Request request;
        // getRequest gives null for an id not yet enqueued, ending the loop; the next call resumes
        // at served.
        while ((request = shadow.getRequest(served)) != null) {
            ShadowDownloadManager.ShadowRequest download = shadowOf(request);
            HttpURLConnection connection = (HttpURLConnection) new URL(download.getUri().toString()).openConnection();
            // Any other status, such as 404, marks the download failed and writes no file.
            if (connection.getResponseCode() == 200) {
                try (InputStream in = connection.getInputStream()) {
                    // REPLACE_EXISTING lets a later download overwrite an earlier file at the same
                    // destination.
                    Files.copy(in, new File(download.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } else {
                download.setStatus(DownloadManager.STATUS_FAILED);
            }
            served++;
        }
    }

    /** An update check with the listener, run to its end: the events that it reported. */
    public List<String> check(String channel) throws Exception {
        initialize(channel).checkForUpdates(listener);
        runService();
        // The check is over once the last event is anything but started: [started] keeps waiting,
        // while [started, downloaded ...] or [no update] ends the wait; an empty list also keeps
        // waiting.
        waitFor(() -> !events.isEmpty() && !events.get(events.size() - 1).equals("started"));
        // The live list is returned, not a copy, so callbacks that come later still show in it.
        return events;
    }

    public static void hideDialogs() {
        // Stores false under the CacheKeys key in the disk cache for 86400 seconds, one day.
        DiskCache.get().put(CacheKeys.getCacheKey(), false, 86400);
    }
}
