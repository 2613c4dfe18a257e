package unnamed;

import es.talleza.hardtrick.core.UrlResult;
import es.talleza.hardtrick.interfaces.OnGetUrlListener;

import mx.obbevo.activities.MovieLinksActivity;

/**
 * Plays a resolved link of the links screen: on the cast device when one is connected, else in
 * the player; then the screen is refreshed (and coins set aside for the link are taken). A failure
 * shows the link error, whose retry resolves the link again.
 */
public class ResolveLinkCallback implements OnGetUrlListener {
    public final MovieLinksActivity activity;
    public final MovieLink link;

    public ResolveLinkCallback(MovieLinksActivity activity, MovieLink link) {
        this.activity = activity;
        this.link = link;
    }

    @Override
    public void onGetRealUrl(UrlResult result, String id, String providerName) {
        // The user cancelled the waiting dialog.
        if (MovieLinksActivity.isLoadCancelled(activity)) return;
        MovieLinksActivity.cancelLinkLoadingFor(activity);
        MovieItem movie = MovieLinksActivity.getMovie(activity);
        if (CastManager.getInstance().isConnected()) {
            CastManager.getInstance().loadMedia(activity, result.headers, result.finalUrl, "video/mp4", movie.name, link.title, ConfigConstants.IMAGE_BASE_URL + movie.picture, "");
        } else {
            MovieLinksActivity.launchPlayer(activity, result, movie, link);
        }
        MovieLinksActivity.refreshAdapterFor(activity);
    }

    @Override
    public void onGetRealUrlError(String error, String id) {
        if (MovieLinksActivity.isLoadCancelled(activity)) return;
        MovieLinksActivity.showLinkErrorFor(activity, link.id, link, "play", false);
    }
}
