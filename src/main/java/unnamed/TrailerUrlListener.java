/*
 * Both outcomes first close the adapter's link dialog; a resolved URL then goes to
 * MovieLinksActivity.launchPlayer with the adapter's activity, movie and trailer link, while an
 * error shows error_getting_link in a long toast.
 */
package unnamed;

import com.talleza.utilities.SimpleToast;

import es.talleza.hardtrick.core.UrlResult;
import es.talleza.hardtrick.interfaces.OnGetUrlListener;

import mx.obbevo.R;
import mx.obbevo.activities.MovieLinksActivity;

/**
 * Plays the trailer of the detail screen once its link is resolved; on an error the waiting
 * dialog closes and the user is told.
 */
public class TrailerUrlListener implements OnGetUrlListener {
    public final MovieAdapter adapter;

    public TrailerUrlListener(MovieAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onGetRealUrl(UrlResult url, String id, String providerName) {
        // The dialog closes before the player starts, so it is not left open under the player.
        MovieAdapter.cancelLinkDialog(adapter);
        MovieLinksActivity.launchPlayer(MovieAdapter.getActivity(adapter), url, MovieAdapter.getMovie(adapter), MovieAdapter.getTrailerLink(adapter));
    }

    @Override
    public void onGetRealUrlError(String error, String id) {
        MovieAdapter.cancelLinkDialog(adapter);
        SimpleToast.showLong(R.string.error_getting_link);
    }
}
