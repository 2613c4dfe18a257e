/*
 * Splits an RTMP URL on spaces, passes each name=value part to the player as a format option and
 * returns the bare URL.
 */
package unnamed;

import android.net.Uri;

/**
 * An RTMP source in librtmp's form, "rtmp://host/app/path name=value ...": ffmpeg's rtmp protocol takes the URL
 * alone and each parameter as the format option rtmp_<name> (swfUrl as rtmp_swfurl, pageUrl as rtmp_pageurl...).
 */
public class RtmpSourceResolver {
    public static Uri resolve(PlayerApi player, Uri uri) {
        // Splitting on single spaces means a value cannot contain a space, and a double space
        // yields an empty part, which the check below skips.
        String[] parts = uri.toString().split(" ");
        for (int i = 1; i < parts.length; i++) {
            int equals = parts[i].indexOf('=');
            // Parts with no '=' or starting with '=' are skipped. Only the first '=' splits, so a
            // value may contain more.
            if (equals > 0) {
                player.setOption(1, "rtmp_" + parts[i].substring(0, equals).toLowerCase(), parts[i].substring(equals + 1));
            }
        }
        return Uri.parse(parts[0]);
    }
}
