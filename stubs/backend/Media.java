/*
 * Stand-in for the video hosts that the catalogue's links point at (part of the replacement backend, see Backend):
 * GET /media/<path> serves the file stubs/backend/data/media/<path>; a video (.mp4) without a file of its own is the
 * sample video data/media/sample.mp4 (3 s, 160x90, H.264 and AAC), since no host's videos can be had here.
 */
package backend;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import backend.Backend.Reply;
import backend.Backend.Request;

final class Media {

    static Reply answer(Request request) throws IOException {
        Path media = Backend.DATA.resolve("media").normalize();
        Path file = media.resolve(request.path.substring("/media/".length())).normalize();
        if (!file.startsWith(media)) {
            return Reply.notFound();
        }
        if (!Files.isRegularFile(file) && file.toString().endsWith(".mp4")) {
            file = media.resolve("sample.mp4");
        }
        if (!Files.isRegularFile(file)) {
            return Reply.notFound();
        }
        String type = file.toString().endsWith(".mp4") ? "video/mp4" : Files.probeContentType(file);
        return new Reply(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
    }
}
