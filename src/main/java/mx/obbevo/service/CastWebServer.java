package mx.obbevo.service;

import android.util.Base64;

import com.talleza.utilities.HttpUtils;
import com.talleza.utilities.Logs;

import es.talleza.hardtrick.core.UrlResult;
import es.talleza.rescuelib.utils.NetworkHelper;

import fi.iki.elonen.NanoHTTPD;

import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

/**
 * The proxy through which a cast device plays a live stream that wants the link's headers, which the device can't
 * send: /htproxy/?url=<the playlist's URL in URL-safe Base64>, the one that url holds, answers the playlist fetched
 * with the headers, and /htproxy/<path> the segment that the path names beside the playlist last asked for, on the
 * playlist's server; any other address is not found. It listens on the device's address (any free port), kept on the
 * application (YpApp.castServer) while it is alive.
 */
public class CastWebServer extends NanoHTTPD {
    public UrlResult urlResult;
    /** The URL that the stream is cast from (MovieUrlListener hands the proxy's own once it has made it). */
    public String url;
    /** The playlist last asked for: its segments' paths are relative to it. */
    public String playlist;

    public CastWebServer(UrlResult urlResult, String url) {
        super(0);
        setUrlResult(urlResult, url);
    }

    public void setUrlResult(UrlResult urlResult, String url) {
        this.urlResult = urlResult;
        this.url = url;
    }

    public String getProxyEndpoint() {
        return "http://" + HttpUtils.getLocalIpAddress(true) + ":" + getListeningPort() + "/";
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            if (!session.getUri().startsWith("/htproxy/")) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
            }
            if (session.getParameters().containsKey("url")) {
                if (!url.endsWith("?url=" + session.getParameters().get("url").get(0))) {
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
                }
                playlist = new String(Base64.decode(session.getParameters().get("url").get(0), Base64.URL_SAFE), "UTF-8");
                return newFixedLengthResponse(Response.Status.OK, "application/vnd.apple.mpegurl", NetworkHelper.Get(playlist, urlResult.headers));
            }
            URL segment = new URL(new URL(playlist), session.getUri().substring("/htproxy/".length()));
            if (!segment.toString().startsWith(new URL(new URL(playlist), "/").toString())) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
            }
            URLConnection connection = segment.openConnection();
            if (urlResult.headers != null) {
                for (Map.Entry<String, String> header : urlResult.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            return newChunkedResponse(Response.Status.OK, "video/mp2t", connection.getInputStream());
        } catch (Exception e) {
            Logs.warn("castWebServer", String.valueOf(e.getMessage()));
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e.getMessage()));
        }
    }
}
