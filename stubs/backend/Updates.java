/*
 * Stand-in for the app's update server (part of the replacement backend, see Backend): the update JSON that
 * UpdateService reads, /releases/download/<channel>.json, computed from the channel's release in
 * stubs/backend/data/updates.json; the apk of a release, /releases/download/app-<version>.apk and the same on the
 * mirror /releases/mirror/ (the JSON's alternate_apk), the placeholder data/update.apk; and /releases/, the page of
 * the releases (the JSON's help_button_url).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend.Reply;
import backend.Backend.Request;

final class Updates {

    private static final Pattern JSON = Pattern.compile("/releases/download/([^/]+)\\.json");
    private static final Pattern APK = Pattern.compile("/releases/(download|mirror)/app-(\\d+)\\.apk");

    private final Backend backend;
    private JsonObject data;

    Updates(Backend backend) {
        this.backend = backend;
    }

    Reply answer(Request request) throws IOException {
        data = backend.data("updates.json").getAsJsonObject();
        Matcher json = JSON.matcher(request.path);
        Matcher apk = APK.matcher(request.path);
        if (json.matches() && data.getAsJsonObject("channels").has(json.group(1))) {
            return Reply.json(version(data.getAsJsonObject("channels").getAsJsonObject(json.group(1))));
        }
        if (apk.matches() && release(apk.group(2)) != null && !flag(release(apk.group(2)), "withdrawn")) {
            return new Reply(200, "application/vnd.android.package-archive", Files.readAllBytes(Backend.DATA.resolve("update.apk")));
        }
        if (request.path.equals("/releases/")) {
            StringBuilder page = new StringBuilder("<html><body><h1>Versiones</h1><ul>");
            for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("releases").entrySet()) {
                if (!flag(entry.getValue().getAsJsonObject(), "withdrawn")) {
                    page.append("<li><a href=\"").append(apkUrl("download", entry.getKey())).append("\">")
                            .append(entry.getValue().getAsJsonObject().get("name").getAsString()).append("</a></li>");
                }
            }
            return new Reply(200, "text/html; charset=utf-8", page.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
        }
        return Reply.notFound();
    }

    /** The update JSON of a channel: its release's version, apk URLs and notes, the channel's rules, the labels. */
    private JsonObject version(JsonObject channel) {
        String number = channel.get("release").getAsString();
        JsonObject release = release(number);
        StringBuilder notes = new StringBuilder("<html><body><ul>");
        release.getAsJsonArray("notes").forEach(note -> notes.append("<li>").append(note.getAsString()).append("</li>"));
        JsonObject version = new JsonObject();
        version.addProperty("version", Integer.parseInt(number));
        version.addProperty("apk", apkUrl("download", number));
        version.addProperty("alternate_apk", apkUrl("mirror", number));
        version.addProperty("disable_version", channel.has("disable_version") ? channel.get("disable_version").getAsInt() : 0);
        version.addProperty("mandatory_update", flag(channel, "mandatory") ? 1 : 0);
        version.add("package_to_uninstall", data.get("package_to_uninstall"));
        version.add("ok_button", data.get("ok_button"));
        version.add("help_button", channel.has("help_button") ? channel.get("help_button") : data.get("help_button"));
        version.addProperty("help_button_url", backend.base() + "releases/");
        version.add("cancel_button", data.get("cancel_button"));
        version.addProperty("popup_title", "Nueva versión " + release.get("name").getAsString());
        version.addProperty("popup_content", notes.append("</ul></body></html>").toString());
        return version;
    }

    private JsonObject release(String number) {
        return data.getAsJsonObject("releases").getAsJsonObject(number);
    }

    private String apkUrl(String folder, String number) {
        return backend.base() + "releases/" + folder + "/app-" + number + ".apk";
    }

    private static boolean flag(JsonObject object, String name) {
        return object.has(name) && object.get(name).getAsBoolean();
    }
}
