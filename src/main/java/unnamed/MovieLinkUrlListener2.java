/*
 * Handles the result of resolving a movie link's playable URL. When a cast session is connected
 * and casting is not disabled in preferences, the stream goes to the cast device, either directly
 * or through a transcoding service. Otherwise the local player opens. On error, loading is hidden,
 * the content view is restored and an error toast is shown. Movie, link, activity and view all
 * come from the owning adapter through its static accessors.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.talleza.utilities.TallezaUtilities;
import com.talleza.utilities.Preferences;

import es.talleza.hardtrick.core.UrlResult;
import es.talleza.hardtrick.interfaces.OnGetUrlListener;
import es.talleza.player.cast.CastTranscodeService;

import java.util.HashMap;

import mx.obbevo.R;
import mx.obbevo.activities.MovieLinksActivity;

public class MovieLinkUrlListener2 implements OnGetUrlListener {


    public final MovieInfoAdapter owner;

    public MovieLinkUrlListener2(MovieInfoAdapter owner) {
        this.owner = owner;
    }


    @Override
    public void onGetRealUrl(es.talleza.hardtrick.core.UrlResult urlResult, String browser, String url) {

        // The preference is read with a default of false, and the boxed result is unboxed by the
        // != true comparison.
        if (Preferences.readSharedPreference("disable_cast_oom", Boolean.valueOf(false)) != true && CastManager.getInstance().isConnected()) {
            // The service path runs when headers exist and have no "dcast" entry equal to "true".
            // Missing headers, or dcast=true, lead to a direct load.
            if (urlResult.headers != null
                    && !(urlResult.headers != null && urlResult.headers.containsKey("dcast") && urlResult.headers.get("dcast").equals("true"))) {
                Intent castOOM = new Intent(TallezaUtilities.context, CastTranscodeService.class);
                // Headers travel serialized in the intent extra, while the connection object
                // carries the result, movie and link.
                castOOM.putExtra("headers", new GeoInfoFormatter().serialize(urlResult.headers));
                CastServiceConnection castServiceConnection = new CastServiceConnection(urlResult, MovieInfoAdapter.getMovie(owner), MovieInfoAdapter.getLink(owner));
                // The service is started and then bound with BIND_AUTO_CREATE, so it keeps running
                // after unbinding until it is stopped.
                TallezaUtilities.context.startService(castOOM);
                TallezaUtilities.context.bindService(castOOM, castServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
                // The map is created when absent so that the BigPicture entry can be added.
                if (urlResult.headers == null) {
                    urlResult.headers = new HashMap<String, String>();
                }

                urlResult.headers.put("BigPicture", MovieInfoAdapter.getMovie(owner).bigPicture);

                CastManager.getInstance().loadMedia(urlResult.headers, urlResult.finalUrl,
                        "video/mp4", MovieInfoAdapter.getMovie(owner).title,
                        MovieInfoAdapter.getLink(owner).subtitle,
                        ConfigConstants.IMAGE_BASE_URL + MovieInfoAdapter.getMovie(owner).imagePath, "");
            }
        } else {
            // The loading indicator is hidden only on this local-player path. Both cast branches
            // leave it as it is.
            MovieInfoAdapter.hideLoading(owner);
            urlResult.originalUrl = UrlUtils.toOriginalUrl(MovieInfoAdapter.getLink(owner).url);
            MovieLinksActivity.openPlayer(MovieInfoAdapter.getActivity(owner), urlResult, MovieInfoAdapter.getMovie(owner), MovieInfoAdapter.getLink(owner));

            MovieLinksActivity.setupContentFor(MovieInfoAdapter.getContentView(owner));
        }
    }

    @Override
    public void onGetRealUrlError(String browser, String url) {
        MovieInfoAdapter.hideLoading(owner);
        MovieLinksActivity.setupContentFor(MovieInfoAdapter.getContentView(owner));
        PromoDialogs.createCustomToast(R.layout.talleza_layout_custom_toast, R.drawable.ic_action_error, TallezaUtilities.context.getString(R.string.error_getting_link), Toast.LENGTH_LONG).show();
    }
}
