/*
 * Static helpers for a MovieLink's playback. getStreamUrl returns the link's url field unchanged,
 * and loadUrl starts a HardTrickLoader on the formatted link id and returns it. getMimeType yields
 * a fixed mp4 value.
 */
package mx.obbevo.videoproviders;

import android.app.Activity;

import es.talleza.hardtrick.interfaces.OnGetUrlListener;

import unnamed.HardTrickLoader;
import unnamed.LinkFormatter;
import unnamed.MovieLink;

public class VideoUrlHelper {

    public static String getStreamUrl(MovieLink videoItem) {
        String path;
        path = videoItem.url;

        return path;
    }



    /**
     * Resolves the link; the loader is handed back so that its caller can stop it.
     */
    public static HardTrickLoader loadUrl(Activity activity, MovieLink videoItem, OnGetUrlListener getUrlListener) {
        HardTrickLoader urlLoader = new HardTrickLoader();

        String stringLink = LinkFormatter.format(videoItem.id);

        urlLoader.load(activity, stringLink, getUrlListener);
        return urlLoader;
    }



    /**
     * meaningCheck chooses between the extension ".mp4" (false) and the MIME type "video/mp4"
     * (true); videoItem is not read.
     */
    public static String getMimeType(MovieLink videoItem, boolean meaningCheck) {
        String mimetype;

        mimetype = ".mp4";

        if (meaningCheck)
            mimetype = "video/mp4";

        return mimetype;
    }
}
