/*
 * Drives a download from the links screen through the Fetch-based downloader and checks what
 * arrives: the file's path and bytes, its identifier, tag, priority and Referer header, and the
 * toast and completion notification. The backend comes from WithBackend. downloads reads the queue
 * by asking the downloader and idling the main looper so that its callback has run before the list
 * is returned.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.talleza.utilities.TestSupport;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import mx.obbevo.R;
import mx.obbevo.WithBackend;
import mx.obbevo.activities.MovieLinksActivity;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilsTest extends WithBackend {

    /** The downloads of the queue, as the downloader lists them. */
    public static List<Download> downloads() {
        // getDownloads answers through a callback, so the results are gathered into this list.
        List<Download> list = new ArrayList<>();
        DownloadUtils.getDownloader().getDownloads(list::addAll);
        // Without this idle the callback would not have run yet, and the list would come back
        // empty.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * A link of the links screen, resolved for download, is queued with the link's headers: its file arrives whole,
     * named after the movie and the link; a toast and a notification tell the user.
     */
    @Test
    public void aResolvedLinkIsQueuedAndItsFileArrivesWhole() throws Exception {
        MovieLinksActivity activity = Robolectric.buildActivity(MovieLinksActivity.class,
                new Intent().putExtra("movie_id", "101").putExtra("title", "Película")).setup().get();
        TestSupport.waitFor(() -> MovieLinksActivity.getMovie(activity) != null);
        // Link 1001 is the one opened; its id becomes the download's identifier checked below.
        MovieLink link = MovieLinksActivity.getMovie(activity).links.stream().filter(l -> l.id == 1001).findFirst().get();
        activity.openLink(link);
        // Each poll calls downloads() again, so the wait ends only when the single queued download
        // reports COMPLETED.
        TestSupport.waitFor(() -> downloads().size() == 1 && downloads().get(0).getStatus() == Status.COMPLETED);

        Download download = downloads().get(0);
        // The expected file name is built from the movie's name, the link's title and the link's
        // id.
        File file = new File(DownloadUtils2.getDownloadDirectory(), "El_último_tren_Película__1001.mp4");
        assertEquals(file.getPath(), download.getFile());
        assertArrayEquals(Files.readAllBytes(Backend.DATA.resolve("media/sample.mp4")), Files.readAllBytes(file.toPath()));
        assertEquals(1001, download.getIdentifier());
        // The tag carries the movie id from the intent, "101".
        assertEquals("101", download.getTag());
        assertEquals(Priority.HIGH, download.getPriority());
        // The link's own URL is sent as the Referer header.
        assertEquals(link.url, download.getHeaders().get("Referer"));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_text);
        assertEquals("Añadido a la cola de descargas", toast.getText().toString());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the download's id, so each download has its own
        // notification.
        Notification notification = shadowOf(manager).getNotification(download.getId());
        assertEquals(file.getName(), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Descarga completada", notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
