/*
 * Stand-in for the app's backend API (part of the replacement backend, see Backend):
 * <base>{api|live}/{content|users}/<action>/?<params>, answered from the catalogue and settings in stubs/backend/data and
 * from the users' state kept in memory. Users requests name their user with user_id.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import backend.Backend.Reply;
import backend.Backend.Request;

final class Api {

    static final int PAGE = 20;

    private final Backend backend;
    private final Map<String, JsonObject> movies = new LinkedHashMap<>();
    private final Map<String, String> linkMovie = new HashMap<>();

    // state that requests change
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> views = new HashMap<>();
    private final Map<String, int[]> votes = new HashMap<>();
    private final Map<String, Integer> linkRequests = new HashMap<>();
    private final Set<String> reportedLinks = new HashSet<>();
    private final Map<String, String> actorPictures = new HashMap<>();
    private final Map<String, Integer> serverUsage = new HashMap<>();
    private int sessionIds;

    /** One account and what its requests changed. */
    static final class User {
        JsonObject record;
        String password;
        int coins;
        boolean youPass;
        String gcm = "";
        final Set<String> favorites = new LinkedHashSet<>();
        final Set<String> follows = new LinkedHashSet<>();
        final Set<String> viewed = new LinkedHashSet<>();
        final Set<String> linkRequests = new LinkedHashSet<>();
        final Set<String> hdRequests = new LinkedHashSet<>();
        final Set<String> redeemed = new HashSet<>();
        byte[] avatar;
        int avatars;
        final Map<String, Integer> votes = new HashMap<>();
        final List<JsonObject> activity = new ArrayList<>();
        final Map<String, JsonObject> sessions = new LinkedHashMap<>();

        String id() {
            return record.get("id").getAsString();
        }
    }

    Api(Backend backend) throws IOException {
        this.backend = backend;
        for (JsonElement movie : backend.data("movies.json").getAsJsonArray()) {
            JsonObject m = movie.getAsJsonObject();
            movies.put(m.get("id").getAsString(), m);
            for (JsonElement link : array(m, "links")) {
                linkMovie.put(link.getAsJsonObject().get("id").getAsString(), m.get("id").getAsString());
            }
            votes.put(m.get("id").getAsString(), new int[]{m.get("rating_value").getAsInt(), m.get("rating_votes").getAsInt()});
        }
        for (JsonElement record : backend.data("users.json").getAsJsonArray()) {
            User user = new User();
            user.record = record.getAsJsonObject();
            user.password = user.record.has("password") ? user.record.remove("password").getAsString() : null;
            user.coins = user.record.remove("r").getAsInt();
            users.put(user.id(), user);
        }
    }

    synchronized void setYouPass(String userId, boolean paid) {
        users.get(userId).youPass = paid;
    }

    synchronized Reply answer(Request q) throws Exception {
        String[] path = q.path.split("/");
        if (path.length < 4) return Reply.notFound();
        User user = users.get(q.param("user_id"));
        String movieId = q.param("movie_id");
        JsonObject movie = movies.get(movieId);
        switch (path[2] + "/" + path[3]) {
            // content
            case "content/splash": {
                JsonObject splash = backend.data("splash.json").getAsJsonObject();
                // ApiClient2's names for the same settings
                splash.add("defaultConfig", splash.get("settings"));
                splash.add("appEnabled", splash.get("premium"));
                splash.add("adsEnabled", splash.get("accountActive"));
                splash.add("config", splash.get("currentUser"));
                splash.add("adConfig", splash.get("currentInvite"));
                return Reply.json(splash);
            }
            case "content/get_movie_by_id":
                return movieList(movie == null ? List.of() : List.of(movie), true);
            case "content/search":
                return movieList(search(q.param("keyword")), false);
            case "content/movies": {
                List<JsonObject> all = category(q.param("category_id"));
                int page = Math.max(1, parseInt(q.param("page"), 1));
                return movieList(all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE)), false);
            }
            case "content/get_home": {
                JsonArray home = new JsonArray();
                for (JsonElement element : backend.data("home.json").getAsJsonArray()) {
                    JsonObject section = element.getAsJsonObject();
                    List<JsonObject> list = category(section.remove("category").getAsString());
                    section.add("movies", items(list.subList(0, Math.min(list.size(), section.remove("size").getAsInt())), false));
                    home.add(section);
                }
                return Reply.json(object("home", home));
            }
            case "content/categories":
                return Reply.json(backend.data("categories.json"));
            case "content/sensible_categories":
                return Reply.json(backend.data("sensible_categories.json"));
            case "content/crossapp":
                return Reply.json(object("apps", backend.data("crossapp.json")));
            case "content/movies_links_requests":
            case "content/movies_links_requests_hd":
                if (movie == null) return Reply.text("error");
                linkRequests.merge(movieId, 1, Integer::sum);
                if (user != null) (path[3].endsWith("_hd") ? user.hdRequests : user.linkRequests).add(movieId);
                return Reply.text("ok");
            case "content/update_movies_popularity":
                for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(q.param("stats")).getAsJsonObject().entrySet()) {
                    String id = linkMovie.getOrDefault(entry.getKey(), entry.getKey());
                    if (movies.containsKey(id)) views.merge(id, entry.getValue().getAsInt(), Integer::sum);
                }
                return Reply.text("ok");
            case "content/server_usage_stats":
                countServers(JsonParser.parseString(q.param("stats")));
                return Reply.text("ok");
            case "content/report_link":
                if (!linkMovie.containsKey(q.param("link_id"))) return Reply.text("error");
                reportedLinks.add(q.param("link_id"));
                return Reply.text("ok");
            case "content/report_view":
                if (!movies.containsKey(q.param("id"))) return Reply.text("error");
                views.merge(q.param("id"), 1, Integer::sum);
                return Reply.text("ok");
            case "content/register_actor_picture":
                actorPictures.put(q.param("actor"), q.param("url"));
                return Reply.text("ok");
            // accounts
            case "users/login": {
                User found = byEmail(q.param("email"));
                if (found == null) {
                    String name = q.param("email").replaceAll("@.*", "");
                    found = create(q.param("email"), name, "", name, "", "", "");
                    found.password = q.param("password");
                } else if (found.password != null && !found.password.equals(q.param("password"))) {
                    return Reply.json(error("unknown_error"));
                }
                return Reply.json(record(found));
            }
            case "users/social_connect": {
                User found = byEmail(q.param("email"));
                if (found == null) {
                    // with no names given, the display name's first word is the first name and the rest the last name
                    String[] names = (q.param("first_name") + q.param("last_name")).isEmpty()
                            ? q.param("display_name").trim().split("\\s+", 2) : new String[]{q.param("first_name"), q.param("last_name")};
                    found = create(q.param("email"), names[0], names.length > 1 ? names[1] : "", q.param("display_name"),
                            q.param("gender"), q.param("photo"), q.param("cover_photo"));
                }
                return Reply.json(record(found));
            }
            case "users/get_user_by_id":
                return Reply.json(users.containsKey(q.param("id")) ? record(users.get(q.param("id"))) : error("unknown_error"));
            case "users/activate": {
                User found = byEmail(q.param("email"));
                return Reply.json(object("status", found != null && status(found) == 0 ? "sent" : "Error"));
            }
            case "users/avatar": {
                User owner = users.get(q.param("id"));
                return owner == null || owner.avatar == null ? Reply.notFound() : new Reply(200, "image/jpeg", owner.avatar);
            }
        }
        if (user == null) return Reply.text("error");
        switch (path[2] + "/" + path[3]) {
            case "users/change_password":
                user.password = q.param("password");
                return Reply.text("ok");
            case "users/change_name":
                user.record.addProperty("first_name", q.param("first_name"));
                user.record.addProperty("last_name", q.param("last_name"));
                user.record.addProperty("username", (q.param("first_name") + " " + q.param("last_name")).trim());
                return Reply.text("ok");
            case "users/get_backgrounds":
                return Reply.json(object("backgrounds", backend.data("backgrounds.json")));
            case "users/change_cover": {
                JsonArray backgrounds = backend.data("backgrounds.json").getAsJsonArray();
                int cover = parseInt(q.param("cover"), -1);
                if (cover < 0 || cover >= backgrounds.size()) return Reply.text("error");
                user.record.add("cover_photo", backgrounds.get(cover));
                return Reply.text("ok");
            }
            case "users/sc":
                user.coins = Math.max(0, parseInt(q.param("c"), user.coins));
                return Reply.text("ok");
            case "users/redeem_code":
                return Reply.json(redeem(user, q.param("code").trim()));
            case "users/upload_avatar": {
                // a JPEG in URL-safe Base64 (form field avatar); the record's photo becomes its URL here
                byte[] image = Base64.getUrlDecoder().decode(q.param("avatar"));
                if (image.length < 2 || (image[0] & 0xff) != 0xff || (image[1] & 0xff) != 0xd8) return Reply.text("error");
                user.avatar = image;
                user.record.addProperty("photo", backend.base() + "live/users/avatar/?id=" + user.id() + "&v=" + ++user.avatars);
                JsonObject reply = object("status", "ok");
                reply.add("photo", user.record.get("photo"));
                return Reply.json(reply);
            }
            case "users/gcm":
                user.gcm = q.param("gcm");
                return Reply.text("ok");
            case "users/set_user_session": {
                JsonObject session = new JsonObject();
                session.addProperty("id", String.valueOf(++sessionIds));
                session.addProperty("uid", user.id());
                session.addProperty("device", q.param("app_name"));
                session.addProperty("session", q.param("session"));
                session.addProperty("logindate", now());
                session.addProperty("ip", q.remoteAddress);
                session.addProperty("device_info", q.param("version_name"));
                session.addProperty("device_nav", q.headers.getOrDefault("user-agent", ""));
                user.sessions.put(q.param("session"), session);
                return Reply.text("1");
            }
            case "users/get_user_sessions":
                return Reply.json(object("sessions", toArray(user.sessions.values())));
            case "users/unset_user_session":
                return Reply.text(user.sessions.remove(q.param("session")) != null ? "ok" : "error");
            case "users/unset_all_user_session":
                user.sessions.clear();
                return Reply.text("ok");
            // a user's state
            case "users/follows":
                return movieList(moviesOf(user.follows), false);
            case "users/favorites":
                return movieList(moviesOf(user.favorites), false);
            case "users/activity": {
                int page = Math.max(1, parseInt(q.param("page"), 1));
                JsonArray list = new JsonArray();
                for (int i = user.activity.size() - 1 - (page - 1) * PAGE; i >= 0 && list.size() < PAGE; i--) {
                    JsonObject entry = user.activity.get(i);
                    JsonObject item = item(movies.get(entry.get("id").getAsString()), false);
                    entry.entrySet().stream().filter(e -> !e.getKey().equals("id")).forEach(e -> item.add(e.getKey(), e.getValue()));
                    list.add(item);
                }
                return Reply.json(object("movies", list));
            }
            case "users/get_voted_movie":
                return Reply.text(user.votes.containsKey(movieId) ? "1" : "0");
            case "users/get_user_viewed_series": {
                JsonArray series = new JsonArray();
                for (String pair : user.viewed) {
                    JsonObject seen = object("movieId", pair.substring(0, pair.lastIndexOf('_')));
                    seen.addProperty("episode", pair.substring(pair.lastIndexOf('_') + 1));
                    series.add(seen);
                }
                return Reply.json(object("series", series));
            }
            case "users/get_movies_subscriptions":
                return Reply.json(object("movies", toArray(user.linkRequests)));
            case "users/get_movies_hd_subscriptions":
                return Reply.json(object("movies", toArray(user.hdRequests)));
        }
        if (movie == null) return Reply.text("error");
        switch (path[2] + "/" + path[3]) {
            case "users/follow_movie":
                return mark(user, user.follows, movieId, q.param("follow_status"), "follow");
            case "users/favorite_movie":
                return mark(user, user.favorites, movieId, q.param("favorite_status"), "favorite");
            case "users/change_viewed_series_status":
                return mark(user, user.viewed, movieId + "_" + q.param("episode"), q.param("status"), "viewed");
            case "users/vote_movie": {
                // the app sends the rating bar's float, e.g. "4.0"
                int value = parseInt(q.param("total_value").replaceAll("\\.0+$", ""), 0);
                if (value < 1 || value > 5) return Reply.text("error");
                Integer before = user.votes.put(movieId, value);
                int[] total = votes.get(movieId);
                total[0] += value - (before == null ? 0 : before);
                total[1] += before == null ? 1 : 0;
                log(user, movieId, "vote", String.valueOf(value));
                return Reply.text("ok");
            }
        }
        return Reply.notFound();
    }

    /** Adds (status 1) or removes (status 0) a key of a user's set; an addition goes to the user's activity. */
    private Reply mark(User user, Set<String> set, String key, String status, String activity) {
        if (status.equals("1")) {
            set.add(key);
            log(user, key.replaceAll("_.*", ""), activity, "");
        } else if (status.equals("0")) {
            set.remove(key);
        } else {
            return Reply.text("error");
        }
        return Reply.text("ok");
    }

    private void log(User user, String movieId, String activity, String rate) {
        JsonObject entry = object("id", movieId);
        entry.addProperty("activity", activity);
        entry.addProperty("activity_rate", rate);
        entry.addProperty("activity_date", now());
        user.activity.add(entry);
    }

    /** A redeem code of the data, or another user's id (the referral code the invite shares), once per user. */
    private JsonObject redeem(User user, String code) throws Exception {
        JsonObject settings = backend.data("splash.json").getAsJsonObject().getAsJsonObject("settings");
        int coins = 0;
        for (JsonElement known : backend.data("redeem_codes.json").getAsJsonArray()) {
            if (known.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) {
                coins = known.getAsJsonObject().get("coins").getAsInt();
            }
        }
        User referrer = users.get(code);
        if (coins == 0 && referrer != null && referrer != user && settings.get("ref_active").getAsInt() == 1) {
            coins = settings.get("ref_cfr").getAsInt();
            referrer.coins += settings.get("ref_cfr2").getAsInt();
        }
        if (coins == 0 || !user.redeemed.add(code.toUpperCase(Locale.ROOT))) {
            JsonObject reply = object("status", "Error");
            reply.addProperty("message", coins == 0 ? "Código no válido" : "Ya has canjeado este código");
            return reply;
        }
        user.coins += coins;
        JsonObject reply = object("status", "ok");
        reply.addProperty("coins", coins);
        reply.addProperty("message", "Has ganado <b>" + coins + (coins == 1 ? " moneda" : " monedas") + "</b>");
        reply.addProperty("total", user.coins);
        return reply;
    }

    private List<JsonObject> search(String keyword) {
        String word = keyword.trim().toLowerCase(Locale.ROOT);
        if (word.equals("movies_with_no_links")) {
            return filter(m -> links(m).isEmpty(), Comparator.comparing(m -> -linkRequests.getOrDefault(id(m), 0)));
        }
        if (word.startsWith("user_links_")) {
            String uploader = word.substring("user_links_".length()).trim();
            return filter(m -> links(m).stream().anyMatch(l -> string(l, "user").equalsIgnoreCase(uploader)), null);
        }
        if (word.startsWith("actor_search_")) {
            String actor = word.substring("actor_search_".length()).trim();
            return filter(m -> actors(m).stream().anyMatch(a -> a.equalsIgnoreCase(actor)), null);
        }
        if (word.isEmpty()) return List.of();
        return filter(m -> (string(m, "name") + "\n" + string(m, "name_en") + "\n" + string(m, "extra_name") + "\n"
                + string(m, "director") + "\n" + String.join("\n", actors(m))).toLowerCase(Locale.ROOT).contains(word), null);
    }

    /**
     * The movies of a category (by id or name, also among multicategory_name); "MasVisto": most viewed first; a name
     * that is no category (e.g. the drawer's "new and updated"): the whole catalogue, latest first (the data's order).
     */
    private List<JsonObject> category(String category) throws Exception {
        if (category.equals("MasVisto")) {
            return filter(m -> true, Comparator.comparing(m -> -views.getOrDefault(id(m), 0)));
        }
        String name = null;
        for (JsonElement known : backend.data("categories.json").getAsJsonArray()) {
            JsonObject c = known.getAsJsonObject();
            if (string(c, "id").equals(category) || string(c, "name").equalsIgnoreCase(category)) name = string(c, "name");
        }
        String wanted = name == null ? category : name;
        List<JsonObject> list = filter(m -> string(m, "category_name").equalsIgnoreCase(wanted)
                || List.of(string(m, "multicategory_name").split(",\\s*")).contains(wanted), null);
        return list.isEmpty() && name == null ? filter(m -> true, null) : list;
    }

    private List<JsonObject> filter(Predicate<JsonObject> test, Comparator<JsonObject> order) {
        List<JsonObject> list = movies.values().stream().filter(test).collect(Collectors.toList());
        if (order != null) list.sort(order);
        return list;
    }

    private List<JsonObject> moviesOf(Set<String> ids) {
        return ids.stream().map(movies::get).collect(Collectors.toList());
    }

    private Reply movieList(List<JsonObject> list, boolean full) {
        return Reply.json(object("movies", items(list, full)));
    }

    private JsonArray items(List<JsonObject> list, boolean full) {
        JsonArray array = new JsonArray();
        for (JsonObject m : list) array.add(item(m, full));
        return array;
    }

    /**
     * A movie as the app reads it: the data's fields, its links (marked when reported; a list's filters are made from
     * them), its rating from the votes, the seasons of its series (group_serie), and, in full, up to three related movies.
     */
    private JsonObject item(JsonObject m, boolean full) {
        JsonObject item = m.deepCopy();
        JsonArray links = new JsonArray();
        for (JsonElement element : array(m, "links")) {
            JsonObject link = element.getAsJsonObject().deepCopy();
            link.addProperty("movie_id", id(m));
            link.addProperty("reported", reportedLinks.contains(string(link, "id")) ? 1 : 0);
            links.add(link);
        }
        item.add("links", links);
        int[] total = votes.get(id(m));
        item.addProperty("rating_value", total[0]);
        item.addProperty("rating_votes", total[1]);
        item.addProperty("rating", total[1] == 0 ? 0 : Math.round(10.0 * total[0] / total[1]) / 10.0);
        for (JsonElement actor : array(item, "actors")) {
            String name = string(actor.getAsJsonObject(), "name");
            if (actorPictures.containsKey(name)) actor.getAsJsonObject().addProperty("url", actorPictures.get(name));
        }
        String group = string(m, "group_serie");
        if (!group.isEmpty()) {
            JsonArray seasons = new JsonArray();
            filter(s -> string(s, "group_serie").equals(group), Comparator.comparing(s -> parseInt(string(s, "season"), 0)))
                    .forEach(s -> {
                        JsonObject season = new JsonObject();
                        for (String key : new String[]{"id", "name", "season", "picture", "category_name", "has_chapters"}) {
                            season.add(key, s.get(key));
                        }
                        seasons.add(season);
                    });
            item.add("seasons", seasons);
        }
        if (full) {
            item.add("relateds", items(filter(r -> r != m && string(r, "category_name").equals(string(m, "category_name"))
                    && (group.isEmpty() || !string(r, "group_serie").equals(group)), null).stream().limit(3)
                    .collect(Collectors.toList()), false));
        }
        return item;
    }

    /** The links of a movie, its trailer left out. */
    private static List<JsonObject> links(JsonObject m) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement link : array(m, "links")) {
            if (!string(link.getAsJsonObject(), "title").equals("Trailer")) list.add(link.getAsJsonObject());
        }
        return list;
    }

    private static List<String> actors(JsonObject m) {
        List<String> names = new ArrayList<>();
        for (JsonElement actor : array(m, "actors")) names.add(string(actor.getAsJsonObject(), "name"));
        return names;
    }

    private User byEmail(String email) {
        return users.values().stream().filter(u -> string(u.record, "email").equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    private User create(String email, String firstName, String lastName, String username, String gender, String photo, String cover) {
        User user = new User();
        int id = users.keySet().stream().mapToInt(key -> parseInt(key, 0)).max().orElse(0) + 1;
        user.record = object("id", String.valueOf(id));
        user.record.addProperty("email", email);
        user.record.addProperty("username", username);
        user.record.addProperty("first_name", firstName);
        user.record.addProperty("last_name", lastName);
        user.record.addProperty("gender", gender);
        user.record.addProperty("photo", photo);
        user.record.addProperty("cover_photo", cover);
        user.record.addProperty("created_at", now());
        user.record.addProperty("status", 1);
        users.put(user.id(), user);
        return user;
    }

    private static int status(User user) {
        return user.record.get("status").getAsInt();
    }

    /**
     * The user record (status 1 = active). A banned account (status 3) comes with its own email and the error
     * "banned", an account not yet validated (status 0) with the error "inactive": the splash's actions.
     */
    private JsonObject record(User user) {
        JsonObject record = user.record.deepCopy();
        record.addProperty("typeaccount", user.youPass ? "1" : "0");
        record.addProperty("trial", 0);
        record.addProperty("trial_end", "");
        record.addProperty("r", user.coins);
        record.addProperty("activity_number", String.valueOf(user.activity.size()));
        record.addProperty("favorites_number", String.valueOf(user.favorites.size()));
        record.addProperty("following_number", String.valueOf(user.follows.size()));
        record.addProperty("downloads_number", "0");
        if (status(user) == 3) {
            record.addProperty("error", "banned");
        } else if (status(user) == 0) {
            record.addProperty("error", "inactive");
        }
        return record;
    }

    private static JsonObject error(String error) {
        JsonObject reply = object("status", 0);
        reply.addProperty("error", error);
        return reply;
    }

    /** Sums the counts of the {name, count} entries found anywhere in the app's server stats. */
    private void countServers(JsonElement stats) {
        if (stats.isJsonArray()) {
            stats.getAsJsonArray().forEach(this::countServers);
        } else if (stats.isJsonObject()) {
            JsonObject o = stats.getAsJsonObject();
            if (o.has("name") && o.has("count")) {
                serverUsage.merge(o.get("name").getAsString(), o.get("count").getAsInt(), Integer::sum);
            } else {
                o.entrySet().forEach(e -> countServers(e.getValue()));
            }
        }
    }

    private static String id(JsonObject m) {
        return m.get("id").getAsString();
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject object(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, value instanceof JsonElement ? (JsonElement) value : Backend.GSON.toJsonTree(value));
        return o;
    }

    private static JsonArray toArray(Iterable<?> values) {
        JsonArray array = new JsonArray();
        values.forEach(value -> array.add(value instanceof JsonElement ? (JsonElement) value : Backend.GSON.toJsonTree(value)));
        return array;
    }

    private static int parseInt(String value, int otherwise) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
