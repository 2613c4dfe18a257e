/*
 * Drives the app's request code against a Backend started before each test, with the obbevo.server
 * system property pointed at its base address; the property is put back afterwards. Each test
 * builds GET URLs the same way the app does, sends them through NetworkHelper.Get and reads the
 * replies as JSON (through Gson or JsonParser) or as plain text. Later calls in a test check state
 * that earlier calls changed, so the order of steps inside each test matters.
 */
package backend;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talleza.utilities.Strings;
import com.talleza.utilities.TallezaUtilities;

import es.talleza.rescuelib.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.DialogMessage;
import unnamed.MoviesPayload;

/**
 * The app's request code (NetworkHelper, with the URLs that MovieApi and ApiClient2 build) against the running
 * replacement backend. RescueLibTest covers the rescue config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackendTest {
    /**
     * Holds obbevo.server as it was before the test, or null when it was unset, so stop can
     * restore it.
     */
    private static String previousServer;

    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = Backend.start(0);
        // Read before the override on the next line, which would otherwise lose the old value.
        previousServer = System.getProperty("obbevo.server");
        System.setProperty("obbevo.server", backend.base());
        TallezaUtilities.init(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void stop() {
        Backend.stop();
        // System.setProperty rejects a null value, so an unset property is cleared instead.
        if (previousServer == null) System.clearProperty("obbevo.server");
        else System.setProperty("obbevo.server", previousServer);
    }

    /** A request as MovieApi.sendRequest and ApiClient2.sendGet build it. */
    private String get(String server, String controller, String action, String params, String userId) {
        // Empty params become "api=1", and only the users controller gets user_id, so get("api",
        // "users", "favorites", "", "1") ends in
        // "api/users/favorites/?api=1&app_version=1&lang=es&gp=1&package=mx.obbevo&user_id=1".
        String url = backend.base() + server + "/" + controller + "/" + action + "/?" + (params.isEmpty() ? "api=1" : params)
                + "&app_version=1&lang=es&gp=1&package=mx.obbevo" + (controller.equals("users") ? "&user_id=" + userId : "");
        return NetworkHelper.Get(url);
    }

    private JsonObject json(String server, String controller, String action, String params, String userId) {
        // Fails with a Gson exception if the reply is not a JSON object.
        return JsonParser.parseString(get(server, controller, action, params, userId)).getAsJsonObject();
    }

    /**
     * Collects each entry's "id" from the reply's "movies" array as a string, keeping the reply's
     * order so tests can assert ranking.
     */
    private static List<String> ids(JsonObject reply) {
        List<String> ids = new ArrayList<>();
        for (JsonElement movie : reply.getAsJsonArray("movies")) ids.add(movie.getAsJsonObject().get("id").getAsString());
        return ids;
    }

    @Test
    public void contentComesFromTheCatalogueAndSettings() {
        // The splash reply's "settings" object is mapped onto DialogMessage to check the coin
        // fields the app reads.
        DialogMessage coins = new Gson().fromJson(json("live", "content", "splash", "", "").get("settings"), DialogMessage.class);
        assertEquals(1, coins.systemActive);
        assertEquals(2, coins.coinsForView);

        // The keyword is percent-encoded UTF-8, as the app sends it.
        assertEquals(List.of("102", "103"), ids(json("api", "content", "search", "keyword=%C3%93scar%20lema", "")));
        assertEquals(List.of("201", "202", "101", "102"), ids(json("api", "content", "search", "keyword=user_links_luis", "")));
        get("live", "content", "movies_links_requests", "movie_id=104&user_id=", "");
        assertEquals("most requested first", List.of("104", "103"),
                ids(json("api", "content", "search", "keyword=movies_with_no_links", "")));

        JsonObject season = json("api", "content", "get_movie_by_id", "movie_id=201", "").getAsJsonArray("movies").get(0).getAsJsonObject();
        assertEquals(2, season.getAsJsonArray("seasons").size());
        JsonArray links = season.getAsJsonArray("links");
        assertEquals(4, links.size());
        // Each link records the movie it belongs to.
        assertEquals("201", links.get(0).getAsJsonObject().get("movie_id").getAsString());
    }

    @Test
    public void anUnknownMovieIdGetsNoMovie() {
        assertEquals(0, json("api", "content", "get_movie_by_id", "movie_id=999", "").getAsJsonArray("movies").size());
    }

    @Test
    public void signInCreatesOrFindsTheUserAndOnlyATestMakesOnePaid() {
        // Empty profile fields are still sent, matching the shape of the app's request.
        String connect = "version=2&provider=google&provider_uid=77&display_name=Pepe&email=pepe%40mail.example"
                + "&first_name=Pepe&last_name=Luna&website_url=&gender=&cover_photo=&photo=";
        JsonObject created = json("api", "users", "social_connect", connect, "");
        assertEquals(1, created.get("status").getAsInt());
        // A freshly created account is free ("0"); the login below, with the MD5 of the password,
        // must return the same id.
        assertEquals("0", created.get("typeaccount").getAsString());
        String id = created.get("id").getAsString();
        JsonObject found = json("api", "users", "login",
                "email=pepe%40mail.example&mode=login&password=" + Strings.md5("clave"), "");
        assertEquals(id, found.get("id").getAsString());

        JsonObject banned = json("api", "users", "social_connect", "provider=google&email=baneado%40mail.example", "");
        // Blocked accounts come back with an "error" string instead of a user.
        assertEquals("banned", banned.get("error").getAsString());
        assertEquals("inactive", json("api", "users", "login", "email=pendiente%40mail.example&mode=login&password="
                + Strings.md5("pendiente"), "").get("error").getAsString());

        // A paid flag is set only through the test hook; user 1 is not changed and stays "0".
        Backend.setYouPass(id, true);
        assertEquals("1", json("api", "users", "get_user_by_id", "id=" + id, id).get("typeaccount").getAsString());
        assertEquals("0", json("api", "users", "get_user_by_id", "id=1", "1").get("typeaccount").getAsString());
    }

    @Test
    public void aUsersRequestsChangeTheirOwnState() {
        // These actions reply with a plain "ok" body, not JSON.
        assertEquals("ok", get("api", "users", "favorite_movie", "movie_id=101&favorite_status=1", "1"));
        assertEquals("ok", get("api", "users", "change_viewed_series_status", "movie_id=201&episode=2&status=1", "1"));
        assertEquals("ok", get("live", "content", "movies_links_requests", "movie_id=103&user_id=1", ""));
        assertEquals("ok", get("api", "users", "vote_movie", "movie_id=102&total_value=5", "1"));

        assertEquals(List.of("101"), ids(json("api", "users", "favorites", "", "1")));
        // Favourites are kept per user, so user 2 sees none of user 1's.
        assertEquals(List.of(), ids(json("api", "users", "favorites", "", "2")));
        JsonObject seen = json("api", "users", "get_user_viewed_series", "version=2", "1").getAsJsonArray("series").get(0).getAsJsonObject();
        assertEquals("201", seen.get("movieId").getAsString());
        assertEquals("2", seen.get("episode").getAsString());
        // Params starting with "&" give "?&version=2"; the reply maps onto MoviesPayload, whose
        // movies hold ids as strings.
        MoviesPayload subscriptions = new Gson().fromJson(get("live", "users", "get_movies_subscriptions", "&version=2", "1"), MoviesPayload.class);
        assertEquals(List.of("103"), subscriptions.movies);
        assertEquals("1", get("api", "users", "get_voted_movie", "movie_id=102", "1"));
        assertEquals("0", get("api", "users", "get_voted_movie", "movie_id=102", "2"));
        JsonObject voted = json("api", "content", "get_movie_by_id", "movie_id=102", "").getAsJsonArray("movies").get(0).getAsJsonObject();
        // Checks the vote total after this test's vote on 102.
        assertEquals(7, voted.get("rating_votes").getAsInt());

        // A status of 0 removes the favourite added at the start.
        assertEquals("ok", get("api", "users", "favorite_movie", "movie_id=101&favorite_status=0", "1"));
        assertEquals(List.of(), ids(json("api", "users", "favorites", "", "1")));
        // Expected order reverses the earlier calls: 102 voted last, 201 marked viewed, 101
        // favourited first; the link request for 103 is not listed.
        assertEquals("newest first", List.of("102", "201", "101"), ids(json("api", "users", "activity", "page=1", "1")));
    }
}
