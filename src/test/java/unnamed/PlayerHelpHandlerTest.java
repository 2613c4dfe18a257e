/*
 * Opens the links screen for movie 201 with the splash cached and downloads link 2001, ticking the
 * message's box and confirming both dialogs. It then downloads link 2003 and counts how often the
 * message appeared. download finds a row by the MovieLink tag on its play button. shown counts
 * matching dialogs among all those shown, and latest polls until the newest dialog carries a given
 * title.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talleza.utilities.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mx.obbevo.R;
import mx.obbevo.StartTest;
import mx.obbevo.WithBackend;
import mx.obbevo.activities.MovieLinksActivity;

/**
 * The server's message before a link of the links screen is downloaded (the splash's currentInvite): once "don't ask
 * again" is ticked, the next link goes on without it (the message and the download after it are
 * MovieLinksActivityTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerHelpHandlerTest extends WithBackend {

    /**
     * Only rows attached as children are searched, so the list must be laid out first; an id with
     * no attached row clicks nothing.
     */
    private static void download(RecyclerView list, int linkId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((MovieLink) list.getChildAt(i).findViewById(R.id.play).getTag()).id == linkId) {
                list.getChildAt(i).findViewById(R.id.download).performClick();
            }
        }
    }

    private static long shown(String title) {
        // Counts over every dialog shown during the test, not only the latest, so a second
        // appearance of the message makes this 2.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MaterialDialog
                && ((MaterialDialog) d).getTitleView().getText().toString().equals(title)).count();
    }

    private static MaterialDialog latest(String title) throws InterruptedException {
        return (MaterialDialog) StartTest.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof MaterialDialog && ((MaterialDialog) dialog).getTitleView().getText().toString().equals(title) ? dialog : null;
        });
    }

    @Test
    public void aMessageNotWantedAgainIsNotShownBeforeTheNextDownload() throws Exception {
        // The splash is cached before the screen is built, ahead of the first download click.
        ApiClient2.cacheSplash();
        MovieLinksActivity screen = Robolectric.buildActivity(MovieLinksActivity.class,
                new Intent().putExtra("movie_id", "201").putExtra("title", "El faro")).setup().get();
        RecyclerView list = MovieLinksActivity.getRecyclerView(screen);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // measure(0, 0) is UNSPECIFIED both ways; the layout at 480 by 4000 then makes the rows
        // children that download() can find.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);

        download(list, 2001);
        MaterialDialog message = latest("Antes de ver");
        message.setPromptCheckBoxChecked(true);
        message.getActionButton(DialogAction.POSITIVE).performClick();
        // A second dialog, titled with the downloads string, must also be confirmed before the
        // download is recorded.
        latest(screen.getString(R.string.downloads)).getActionButton(DialogAction.POSITIVE).performClick();
        // The second click waits until link 2001 is among the downloads, so the two downloads
        // don't overlap.
        TestSupport.waitFor(() -> DownloadUtilsTest.downloads().stream().anyMatch(d -> d.getIdentifier() == 2001));

        download(list, 2003);
        TestSupport.waitFor(() -> DownloadUtilsTest.downloads().stream().anyMatch(d -> d.getIdentifier() == 2003));
        // Had the ticked box been ignored, the 2003 download would have shown the message again
        // and the count would be 2.
        assertEquals("asked once", 1, shown("Antes de ver"));
    }
}
