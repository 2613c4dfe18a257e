/*
 * Tests the downloads screen with real fetch2 downloads served by the backend. queue hands
 * DownloadUtils a resolved result pointing at a backend path, as the links screen would, and
 * returns the download once the downloader lists it under the link's id. open starts the screen
 * through the Router from a throwaway host, and row and status read one download's row from the
 * recycler. Each test queues its downloads before opening the screen, and tearDown pauses and
 * destroys it.
 */
package mx.obbevo.activities;

import static com.talleza.utilities.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import backend.Backend;
import es.talleza.hardtrick.core.UrlResult;
import mx.obbevo.R;
import mx.obbevo.WithBackend;
import unnamed.ApiClient2;
import unnamed.DownloadUtils;
import unnamed.DownloadUtilsTest;
import unnamed.Movie;
import unnamed.MovieLink;
import unnamed.Router;


@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest extends WithBackend {
    /**
     * Null until open runs, which is why tearDown checks it.
     */
    private ActivityController<DownloadManagerActivity> controller;
    private DownloadManagerActivity activity;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().destroy();
    }

    /** Queues a link of movie 101 as the links screen does, with the given URL in place of the resolved one. */
    private Download queue(int linkId, String path) throws Exception {
        Movie movie = ApiClient2.getMovieById("101", "es");
        // The link is picked by id from movie 101's links; get throws if the movie has none with
        // that id.
        MovieLink link = movie.links.stream().filter(l -> l.id == linkId).findFirst().get();
        UrlResult result = new UrlResult();
        result.finalUrl = Backend.get().base() + path;
        result.headers = new HashMap<>();
        DownloadUtils.doQueueDownload(result, movie, link);
        // Downloads are keyed by link id, and the entry appears in the background, so the list is
        // polled before the lookup.
        waitFor(() -> DownloadUtilsTest.downloads().stream().anyMatch(d -> d.getIdentifier() == linkId));
        return DownloadUtilsTest.downloads().stream().filter(d -> d.getIdentifier() == linkId).findFirst().get();
    }

    private void open() {
        // The Router needs an activity to start from; a bare one serves, and the intent it fires
        // builds the real screen with whatever extras the Router adds.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Router.INSTANCE.startDownloadManagerActivity(host);
        controller = Robolectric.buildActivity(DownloadManagerActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        activity = controller.get();
    }

    private View row(int linkId) {
        for (int i = 0; i < activity.downloadsAdapter.getItemCount(); i++) {
            if (activity.downloadsAdapter.getItem(i).download.download.getIdentifier() == linkId) {
                // A layout pass at a fixed size binds the visible rows, so the view holder lookup
                // below finds one.
                activity.recyclerView.measure(0, 0);
                activity.recyclerView.layout(0, 0, 480, 2000);
                return activity.recyclerView.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row for link " + linkId);
    }

    private String status(int linkId) {
        return ((TextView) row(linkId).findViewById(R.id.downloadStatus)).getText().toString();
    }

    /**
     * The screen lists each download with its movie and link; a tap opens a finished file; a long press offers to
     * delete it, file and entry; with none left the screen says so.
     */
    @Test
    public void listsTheDownloadsOpensAFinishedOneAndDeletesItOnLongPress() throws Exception {
        Download download = queue(1001, "media/videohost/files/101-es.mp4");
        waitFor(() -> download.getStatus() == Status.COMPLETED);
        open();
        waitFor(() -> activity.downloadsAdapter != null);

        View row = row(1001);
        assertEquals("El último tren", ((TextView) row.findViewById(R.id.downloadTitle)).getText().toString());
        assertEquals("VideoHost  HD", ((TextView) row.findViewById(R.id.downloadServer)).getText().toString());
        assertEquals("Película Español", ((TextView) row.findViewById(R.id.downloadLink)).getText().toString());
        assertEquals("Descarga completada", status(1001));

        row.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("file://" + download.getFile(), open.getDataString());
        assertEquals("video/mp4", open.getType());

        // The long press opens an options list whose first item leads to a confirmation; its
        // positive button deletes the download.
        row.performLongClick();
        MaterialDialog options = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = options.getRecyclerView();
        // This list needs its own layout pass before its first item can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // Deletion happens in the downloader, so the queue is polled until empty before the file
        // is checked.
        waitFor(() -> DownloadUtilsTest.downloads().isEmpty());
        assertFalse(new File(download.getFile()).exists());

        // Reloading reads the now empty queue so the message is shown.
        activity.reloadDownloads();
        waitFor(() -> activity.messageView.getVisibility() == View.VISIBLE);
        assertEquals("No tienes descargas", activity.messageView.getText().toString());
    }

    /**
     * The screen hears the downloader while it shows; a tap pauses a waiting download and resumes a paused one; a
     * failed download has its link resolved again and starts over from the new URL.
     */
    @Test
    public void aTapPausesResumesOrRestartsByStatus() throws Exception {
        // This path is expected to fail; it is queued first and left FAILED before the network is
        // taken away.
        Download failed = queue(1003, "media/missing");
        waitFor(() -> failed.getStatus() == Status.FAILED);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo mobile = network.getActiveNetworkInfo();
        // With no active network the next download is expected to wait, giving the En espera
        // status checked below.
        shadowOf(network).setActiveNetworkInfo(null);
        Download waiting = queue(1001, "media/videohost/files/101-es.mp4");
        open();
        waitFor(() -> activity.downloadsAdapter != null && activity.downloadsAdapter.getItemCount() == 2);
        assertEquals("En espera", status(1001));

        // While the screen is paused its row keeps showing En espera even after the downloader
        // pauses; the row changes to Pausada once the screen resumes.
        controller.pause();
        DownloadUtils.getDownloader().pause(waiting.getId());
        waitFor(() -> waiting.getStatus() == Status.PAUSED);
        assertEquals("En espera", status(1001));
        controller.resume();
        waitFor(() -> status(1001).equals("Pausada"));

        // The first tap resumes the paused download back to QUEUED; the second tap pauses it
        // again.
        row(1001).performClick();
        waitFor(() -> waiting.getStatus() == Status.QUEUED);
        row(1001).performClick();
        waitFor(() -> waiting.getStatus() == Status.PAUSED && status(1001).equals("Pausada"));

        // The network is restored so the failed link, resolved again on tap, can fetch its new
        // URL.
        shadowOf(network).setActiveNetworkInfo(mobile);
        row(1003).performClick();
        waitFor(() -> failed.getStatus() == Status.COMPLETED);
        // Matching the sample file byte for byte shows the restart used the newly resolved URL
        // instead of the failing path.
        assertArrayEquals(Files.readAllBytes(Backend.DATA.resolve("media/sample.mp4")), Files.readAllBytes(new File(failed.getFile()).toPath()));
    }
}
