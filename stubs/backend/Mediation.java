/*
 * Stand-in for the belbelix ad SDK's mediation server, an ad server (part of the replacement backend, see Backend):
 * the SDK's calls under /v4/ (handshake, then per ad place mediation and the impression, click and client-ad
 * reports), answered from the ad places and campaigns in stubs/backend/data/ad_places.json and from the handshakes,
 * tokens and impression counts that requests make. Each mediation offers the place's campaigns as MRAID creatives
 * drawn to the requested size, the least shown first.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import backend.Backend.Reply;
import backend.Backend.Request;

final class Mediation {

    private final Backend backend;
    private final JsonObject places;
    private final JsonObject campaigns;

    // state that requests change
    private final Map<String, Handshake> handshakes = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Integer> impressions = new ConcurrentHashMap<>();
    private final Map<String, Integer> clicks = new ConcurrentHashMap<>();

    /** A handshake key given to one ad place, valid until its expiry. */
    private static final class Handshake {
        final String place;
        final long expiresAt;

        Handshake(String place, long expiresAt) {
            this.place = place;
            this.expiresAt = expiresAt;
        }
    }

    Mediation(Backend backend) throws IOException {
        this.backend = backend;
        JsonObject data = backend.data("ad_places.json").getAsJsonObject();
        places = data.getAsJsonObject("adPlaces");
        campaigns = data.getAsJsonObject("campaigns");
    }

    Reply answer(Request request) throws IOException {
        String[] path = request.path.split("/");
        if (request.path.equals("/v4/handshake")) {
            return handshake(request);
        }
        if (path.length == 4 && path[2].equals("landing")) {
            JsonObject campaign = campaigns.getAsJsonObject(path[3]);
            return campaign == null ? Reply.notFound() : html(campaign.get("title").getAsString());
        }
        if (path.length != 5 || !path[2].equals("adPlace") || !places.has(path[3])) {
            return Reply.notFound();
        }
        String place = path[3];
        JsonObject body = JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject key = body.getAsJsonObject("handshake");
        Handshake handshake = key == null || !key.has("key") ? null : handshakes.get(key.get("key").getAsString());
        if (handshake == null || !handshake.place.equals(place) || handshake.expiresAt < System.currentTimeMillis()) {
            return status("ERROR", "Handshake is unknown or expired for <" + place + ">");
        }
        switch (path[4]) {
            case "mediation":
                return mediation(place, body, key.get("key").getAsString());
            case "impression":
            case "click":
            case "reportClientAd":
                return report(path[4], place, body, key.get("key").getAsString());
            default:
                return Reply.notFound();
        }
    }

    private Reply handshake(Request request) {
        String id = request.param("adPlaceId");
        JsonObject place = places.getAsJsonObject(id);
        JsonObject body = JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8)).getAsJsonObject();
        String type = body.getAsJsonObject("adPlace").get("type").getAsString();
        if (place == null || !place.get("type").getAsString().equals(type)) {
            return status("ERROR", "Unknown ad place <" + id + "> of type " + type);
        }
        JsonObject reply = ok(id, UUID.randomUUID().toString());
        reply.addProperty("endpoint", backend.base() + "v4/adPlace/" + id + "/");
        reply.add("settings", place.get("settings"));
        return Reply.json(reply);
    }

    private Reply mediation(String place, JsonObject body, String key) {
        JsonObject size = body.getAsJsonObject("adPlace").getAsJsonObject("size");
        List<String> offered = new ArrayList<>();
        places.getAsJsonObject(place).getAsJsonArray("campaigns").forEach(name -> offered.add(name.getAsString()));
        if (offered.isEmpty()) {
            JsonObject reply = ok(place, key);
            reply.addProperty("status", "EMPTY");
            return Reply.json(reply);
        }
        offered.sort(Comparator.comparing(name -> impressions.getOrDefault(name, 0)));

        JsonArray commands = new JsonArray();
        for (String name : offered) {
            JsonObject params = new JsonObject();
            params.addProperty("adNetworkId", name);
            params.addProperty("html", creative(name, campaigns.getAsJsonObject(name),
                    size.get("w").getAsInt(), size.get("h").getAsInt()));
            JsonObject command = new JsonObject();
            command.addProperty("command", "SHOW_AD");
            command.add("params", params);
            commands.add(command);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, place);
        JsonObject reply = ok(place, key);
        reply.addProperty("mediationToken", token);
        reply.add("mediation", commands);
        return Reply.json(reply);
    }

    private Reply report(String kind, String place, JsonObject body, String key) {
        JsonElement token = body.get("mediationToken");
        if (token == null || !place.equals(tokens.get(token.getAsString()))) {
            return status("ERROR", "Unknown mediation token for <" + place + ">");
        }
        String campaign = body.get("adNetworkId").getAsString();
        if (kind.equals("impression")) {
            impressions.merge(campaign, 1, Integer::sum);
        } else if (kind.equals("click")) {
            clicks.merge(campaign, 1, Integer::sum);
        }
        return Reply.json(ok(place, key));
    }

    /** The campaign's creative at the placement's size (dp): its title on its colour, a link, and a close button. */
    private String creative(String name, JsonObject campaign, int width, int height) {
        return "<html><body style=\"margin:0\">"
                + "<a href=\"#\" onclick=\"mraid.open('" + backend.base() + "v4/landing/" + name + "');return false\""
                + " style=\"display:flex;align-items:center;justify-content:center;width:" + width + "px;height:"
                + height + "px;background:" + campaign.get("color").getAsString()
                + ";color:#fff;font:bold 24px sans-serif;text-decoration:none\">"
                + campaign.get("title").getAsString() + "</a>"
                + "<button onclick=\"mraid.close()\" style=\"position:fixed;top:8px;right:8px\">X</button>"
                + "</body></html>";
    }

    private static Reply html(String title) {
        return new Reply(200, "text/html; charset=utf-8",
                ("<html><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** An OK reply; it gives the place's handshake key (new or renewed) for the place's handshake time. */
    private JsonObject ok(String place, String key) {
        int ttlMinutes = places.getAsJsonObject(place).get("handshakeTtl").getAsInt();
        handshakes.put(key, new Handshake(place, System.currentTimeMillis() + ttlMinutes * 60000L));
        JsonObject handshake = new JsonObject();
        handshake.addProperty("key", key);
        handshake.addProperty("ttl", ttlMinutes);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "OK");
        reply.add("handshake", handshake);
        return reply;
    }

    private static Reply status(String status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return Reply.json(reply);
    }
}
