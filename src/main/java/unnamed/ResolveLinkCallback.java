/*
 * Listener for the result of resolving a link's real URL on the links screen. On success it ends
 * the loading state and picks one of three paths in order: transcoding cast through
 * CastTranscodeService, direct cast through CastManager, or the local player. Each path uses the
 * screen's current movie, and the links list is refreshed whichever path ran. Both callbacks first
 * check the screen's cancel flag, so an answer that arrives after the user gave up changes
 * nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.talleza.utilities.Preferences;
import com.talleza.utilities.TallezaUtilities;

import es.talleza.hardtrick.core.UrlResult;
import es.talleza.hardtrick.interfaces.OnGetUrlListener;
import es.talleza.player.cast.CastTranscodeService;

import java.util.HashMap;

import mx.obbevo.activities.MovieLinksActivity;

/**
 * Plays a resolved link of the links screen: on the cast device when one is connected (a link
 * with headers through CastTranscodeService, which fetches it with them, unless the setting
 * disable_cast_oom or the header dcast "true" says otherwise), else in the player; then the
 * screen is refreshed (and coins set aside for the link are taken). A failure shows the link
 * error, whose retry resolves the link again.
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
        // Ends the link's loading state on the screen before any playback path runs.
        MovieLinksActivity.cancelLinkLoadingFor(activity);
        MovieItem movie = MovieLinksActivity.getMovie(activity);
        // The transcode path needs all four conditions: a connected cast device, the setting not
        // disabling it, headers present, and no dcast "true" header. Headers without dcast go
        // here; headers with dcast "true" fall to plain casting.
        if (CastManager.getInstance().isConnected() && !Preferences.readSharedPreference("disable_cast_oom", false)
                && result.headers != null && !"true".equals(result.headers.get("dcast"))) {
            Intent castOOM = new Intent(TallezaUtilities.context, CastTranscodeService.class);
            // The headers reach the service as a JSON string extra.
            castOOM.putExtra("headers", new Gson().toJson(result.headers));
            // startService keeps the service running apart from the binding, and BIND_AUTO_CREATE
            // would also create it if it were not running.
            TallezaUtilities.context.startService(castOOM);
            // MovieItem is turned into Movie by a Gson round trip through JSON, so only fields
            // whose names match carry over.
            TallezaUtilities.context.bindService(castOOM, new CastServiceConnection(result, new Gson().fromJson(new Gson().toJson(movie), Movie.class), link), Context.BIND_AUTO_CREATE);
        } else if (CastManager.getInstance().isConnected()) {
            // Plain casting needs a map to hold the BigPicture entry, so a missing map is created.
            if (result.headers == null) {
                result.headers = new HashMap<>();
            }
            result.headers.put("BigPicture", movie.pictureTop);
            // Sends the final URL with the headers, a fixed video/mp4 type, the movie and link
            // titles and the full picture URL to the cast device.
            CastManager.getInstance().loadMedia(activity, result.headers, result.finalUrl, "video/mp4", movie.name, link.title, ConfigConstants.IMAGE_BASE_URL + movie.picture, "");
        } else {
            // With no cast device connected, the screen's own player handles the result.
            MovieLinksActivity.launchPlayer(activity, result, movie, link);
        }
        // Runs after every path, including the asynchronous service start, so the list can refresh
        // before that playback is ready.
        MovieLinksActivity.refreshAdapterFor(activity);
    }

    @Override
    public void onGetRealUrlError(String error, String id) {
        if (MovieLinksActivity.isLoadCancelled(activity)) return;
        // The error names this link and the "play" action, so its retry resolves the same link
        // again.
        MovieLinksActivity.showLinkErrorFor(activity, link.id, link, "play", false);
    }
}
