/*
 * Serves transcoded video for the sources held in sources. Each request path carries a
 * Base64-encoded source URL, which is decoded and checked against that set, and unknown sources
 * get 404. A known source gets a TranscodeResponse. Its send writes a bare status line and content
 * type by hand, sets up a fresh IjkTranscoder with fixed encoding options and the shared headers
 * map, then copies the transcoder's output to the client until it yields nothing more. The stream
 * is then closed and the transcoder released, so each request owns its own transcoder.
 */
package unnamed;

import android.net.Uri;
import android.util.Base64;

import com.talleza.utilities.Logs;
import com.talleza.utilities.Strings;

import fi.iki.elonen.NanoHTTPD;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import tv.danmaku.ijk.media.player.IjkTranscoder;

/**
 * Answers each request with one transcoded stream of the source that its path names, if the service handed that
 * source out; any other source is not found.
 */
public class HlsCastServer extends NanoHTTPD {

    /**
     * Headers forwarded to the transcoder for every source; null or empty means none are added.
     */
    public HashMap<String, String> headers;
    // The sources that CastTranscodeService.buildUrl gave an address on this server
    public final Set<String> sources = Collections.synchronizedSet(new HashSet<String>());

    public HlsCastServer(String local_address, int port, HashMap<String, String> headers) {
        super(local_address, port);
        this.headers = headers;
    }

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) {
        // Method and range headers have no effect on the reply.
        return createResponse(session);
    }

    /**
     * The path is /<the source's URL in URL-safe Base64>/live.mp4 (CastTranscodeService.buildUrl).
     */
    public NanoHTTPD.Response createResponse(NanoHTTPD.IHTTPSession session) {
        // Splitting "/X/live.mp4" on "/" gives ["", "X", "live.mp4"], so index 1 is the encoded
        // source; a path without that segment, or with invalid Base64, throws out of this method.
        String source = new String(Base64.decode(session.getUri().split("/")[1], Base64.URL_SAFE), Charset.forName("UTF-8"));
        if (!sources.contains(source)) {
            return newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "");
        }
        // No stream and a length of -1 are given because send is overridden to write the
        // transcoder's output itself.
        return new TranscodeResponse(NanoHTTPD.Response.Status.OK, "video/mp4", null, -1, source, new IjkTranscoder());
    }

    // Response whose body is the transcoder's output
    class TranscodeResponse extends NanoHTTPD.Response {

        public String url;
        public IjkTranscoder transcoder;

        public TranscodeResponse(NanoHTTPD.Response.IStatus status, String mimeType, InputStream data, long totalBytes, String source, IjkTranscoder transcoder) {
            super(status, mimeType, data, totalBytes);
            this.url = source;
            this.transcoder = transcoder;
        }

        private void closeQuietly(OutputStream stream) {
            try {
                stream.flush();
                stream.close();
            } catch (Exception e) { }
        }

        private void pipeStream(OutputStream copyTo) throws Exception {
            // Each read asks for at most 16384 bytes; a failed write throws out to
            // startTranscoding and ends the copy.
            byte[] data = new byte[16384];

            int read;
            // copy transcoded data until the transcoder returns nothing more
            while ((read = transcoder.read(data, data.length)) > 0) {
                copyTo.write(data, 0, read);
            }
        }

        @Override
        public void send(OutputStream outputStream) {
            // startTranscoding catches its own exceptions, so a failed transcode still reaches the
            // close and release below.
            startTranscoding(outputStream, url);

            closeQuietly(outputStream);

            transcoder.release();
        }

        private void startTranscoding(OutputStream os, String url) {
            try {

                transcoder.setOption(2, "hls_time", "2");
                transcoder.setOption(2, "hls_list_size", "5");
                transcoder.setOption(2, "hls_flags", "delete_segments");
                transcoder.setOption(2, "c:v", "h264");
                transcoder.setOption(2, "preset", "ultrafast");
                transcoder.setOption(2, "bsf:v", "h264_mp4toannexb");
                transcoder.setOption(2, "c:a", "aac");
                transcoder.setOption(2, "strict", "-2");
                transcoder.setOption(2, "frag_duration", "1");
                transcoder.setOption(1, "protocol_whitelist", "subfile,rtmp,concat,ffconcat,async,cache,crypto,file,http,https,ijkhttphook,ijkinject,ijklivehook,ijklongurl,ijksegment,ijktcphook,pipe,rtp,tcp,tls,udp,ijkurlhook,data");

                // Each header is set twice: as its own option under its lowercased name, and as
                // one "Name:Value" line (name not lowercased) in the combined headers option. For
                // example {Referer=r, Cookie=c} gives the lines "Referer:r" and "Cookie:c", joined
                // by a newline in map order.
                if (getHeaders(HlsCastServer.this) != null && getHeaders(HlsCastServer.this).size() > 0) {
                    ArrayList<String> headerArray = new ArrayList<>();
                    for(Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) getHeaders(HlsCastServer.this).entrySet()){
                        Logs.verbose("CastHeader", entry.getKey().toLowerCase() + ": " + entry.getValue());
                        headerArray.add(entry.getKey() + ":" + entry.getValue());
                        transcoder.setOption(1, entry.getKey().toLowerCase(), entry.getValue());
                    }

                    transcoder.setOption(1, "headers", Strings.implode(headerArray, "\n"));
                }

                // RTMP sources are first rewritten by RtmpSourceResolver; every other URL goes to
                // the transcoder unchanged.
                transcoder.setDataSource((url.startsWith("rtmp") ? RtmpSourceResolver.resolve(transcoder, Uri.parse(url)).toString() : url));

                try {
                    // The status line and content type must reach the client before any video
                    // bytes, and NanoHTTPD does not write them here, so they are sent by hand.
                    sendHeaders(os, NanoHTTPD.Response.Status.OK);
                    pipeStream(os);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        private void sendHeaders(OutputStream os, NanoHTTPD.Response.Status status) {
            PrintWriter pw = new PrintWriter(os);

            // No Content-Length is sent because the output length is unknown, so the client reads
            // the body until the connection closes.
            pw.print("HTTP/1.1 " + status.getDescription() + " \n");
            pw.print("Content-Type: video/mp4\n");
            pw.print("\n");
            pw.flush();
        }
    }

    public static HashMap getHeaders(HlsCastServer hlsCastServer) {
        return hlsCastServer.headers;
    }

}
