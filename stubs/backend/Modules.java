/*
 * Stand-in for the link resolver's module server (get_module.php, which hands the app's HardTrickLoader the BeanShell
 * module of a link) and for the two video hosts that the catalogue's links point at, VideoHost and FileHost (part of
 * the replacement backend, see Backend). The modules (data/modules) are written for these hosts' pages; pages and
 * playlists are computed from the catalogue, VideoHost's files are Media's sample video, FileHost's playlist and
 * segments are data/media/hls (the sample video in HLS).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import backend.Backend.Reply;
import backend.Backend.Request;

final class Modules {

    private final Backend backend;
    /** The catalogue's links, by id and by URL. */
    private final Map<String, JsonObject> links = new HashMap<>();

    Modules(Backend backend) throws IOException {
        this.backend = backend;
        for (JsonElement movie : backend.data("movies.json").getAsJsonArray()) {
            for (JsonElement element : movie.getAsJsonObject().getAsJsonArray("links")) {
                JsonObject link = element.getAsJsonObject();
                links.put(link.get("id").getAsString(), link);
                links.put(link.get("url").getAsString(), link);
            }
        }
    }

    /** get_module.php?link=<id or URL>: the module of the link's host, for the link's page. */
    Reply module(Request request) throws IOException {
        JsonObject link = links.get(request.param("link"));
        if (link == null) return Reply.notFound();
        String module = new String(Files.readAllBytes(Backend.DATA.resolve("modules/" + link.get("platform").getAsString() + ".bsh")),
                StandardCharsets.UTF_8);
        return Reply.text(module.replace("{url}", link.get("url").getAsString()));
    }

    /**
     * The hosts under /media/: a link's page (videohost, trailers, filehost), VideoHost's video files (Media's),
     * FileHost's playlists and segments, which want the token that the page's script makes.
     */
    Reply media(Request request) throws IOException {
        String path = request.path;
        if (path.startsWith("/media/videohost/files/")) return Media.answer(request);
        if (path.startsWith("/media/filehost/hls/")) {
            String[] parts = path.substring("/media/filehost/hls/".length()).split("/");
            if (parts.length != 2 || !request.param("token").equals(token(parts[0]))) {
                return new Reply(403, "text/plain; charset=utf-8", "forbidden".getBytes(StandardCharsets.UTF_8));
            }
            return file(parts[1], parts[1].endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "video/mp2t");
        }
        JsonObject link = links.get(backend.base() + path.substring(1));
        if (link == null) return Reply.notFound();
        String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.mp4$", "");
        String title = link.get("fn").getAsString() + " - " + name;
        String body;
        if (link.get("platform").getAsString().equals("filehost")) {
            body = "<video id=\"player\" controls></video><script>var key = \"" + new StringBuilder(token(name)).reverse()
                    + "\"; fetch(\"" + backend.base() + "media/filehost/hls/" + name + "/index.m3u8?token=\" + key.split(\"\").reverse().join(\"\"));</script>";
        } else {
            body = "<video controls><source src=\"" + backend.base() + "media/videohost/files/" + name + ".mp4\" type=\"video/mp4\"></video>";
        }
        return new Reply(200, "text/html; charset=utf-8",
                ("<html><head><title>" + title + "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static String token(String name) {
        return Integer.toHexString(name.hashCode());
    }

    private static Reply file(String name, String type) throws IOException {
        Path file = Backend.DATA.resolve("media/hls").resolve(name);
        return Files.isRegularFile(file) ? new Reply(200, type, Files.readAllBytes(file)) : Reply.notFound();
    }
}
