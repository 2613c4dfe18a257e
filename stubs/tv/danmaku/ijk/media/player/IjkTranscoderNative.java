// Stand-in for the native part of ijkplayer's IjkTranscoder (libijkffmpeg, libijksdl, libijktranscoder: not served,
// and a native renderer is not rebuilt). It is no library, so nothing is loaded, and it transcodes nothing: it hands
// on the bytes of the source as they come, fetched with the request headers of the format option "headers"
// ("Name:Value" lines).
package tv.danmaku.ijk.media.player;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class IjkTranscoderNative {
    /** IjkTranscoder's library loader: there is no library to load. */
    public static final IjkLibLoader LIB_LOADER = libName -> {
    };

    private String headers;
    private InputStream source;

    public void setOption(int category, String name, String value) {
        if (category == 1 && name.equals("headers")) {
            headers = value;
        }
    }

    public void setDataSource(String url) {
        try {
            URLConnection connection = new URL(url).openConnection();
            if (headers != null) {
                for (String header : headers.split("\n")) {
                    int colon = header.indexOf(':');
                    if (colon > 0) {
                        connection.setRequestProperty(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
                    }
                }
            }
            source = connection.getInputStream();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The bytes read, -1 at the end of the source. */
    public int read(byte[] bytes, int length) {
        try {
            return source.read(bytes, 0, length);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void release() {
        try {
            if (source != null) {
                source.close();
            }
        } catch (IOException e) {
            // already closed by the other side
        }
    }
}
