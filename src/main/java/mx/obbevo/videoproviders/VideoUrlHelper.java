package mx.obbevo.videoproviders;

import android.app.Activity;

import es.talleza.hardtrick.interfaces.OnGetUrlListener;

import unnamed.LinkFormatter;
import unnamed.MovieLink;
import unnamed.UrlLoader;

public class VideoUrlHelper {

    /**
     * Returns the link's url unchanged.
     */
    public static String getStreamUrl(MovieLink videoItem) {
        String path;
        path = videoItem.url;

        return path;
    }



    public static void loadUrl(Activity activity, MovieLink videoItem, OnGetUrlListener getUrlListener) {
        UrlLoader urlLoader = new UrlLoader();

        // The loader is fed the formatted id, not videoItem.url.
        String stringLink = LinkFormatter.format(videoItem.id);

        urlLoader.load(activity, stringLink, getUrlListener);
    }



    /**
     * Always MP4: ".mp4" as an extension, or "video/mp4" when meaningCheck is true. videoItem is
     * not consulted.
     */
    public static String getMimeType(MovieLink videoItem, boolean meaningCheck) {
        String mimetype;

        mimetype = ".mp4";

        if (meaningCheck)
            mimetype = "video/mp4";

        return mimetype;
    }
}
