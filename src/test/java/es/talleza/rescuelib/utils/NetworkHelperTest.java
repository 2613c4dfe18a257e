/*
 * Runs NetworkHelper's GET and POST against a local HttpServer that echoes, on one line, the
 * method, the path with its query, the User-Agent and the body, so each response shows exactly
 * what was sent. A second test stops the server before calling, to check the failure path.
 */
package es.talleza.rescuelib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.Strings;
import com.talleza.utilities.TallezaUtilities;
import com.talleza.utilities.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkHelperTest {

    @Test
    public void getsAndPostsWithTheBrowsersHeadersOrTheGivenOnes() throws Exception {
        TallezaUtilities.init(RuntimeEnvironment.getApplication(), false);
        HttpServer server = TestSupport.server((exchange, body) -> (exchange.getRequestMethod() + " "
                + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("User-Agent") + " " + body)
                .getBytes(StandardCharsets.UTF_8));
        String base = TestSupport.base(server);
        // The expected agent is read from getDefaultHeaders, so the test follows whatever browser
        // string the helper sends by default.
        String browser = NetworkHelper.getDefaultHeaders().get("User-Agent");
        try {
            // A GET sends no body, which leaves a trailing space after the agent in the echo.
            assertEquals("GET /movies?page=2 " + browser + " ", NetworkHelper.Get(base + "/movies?page=2"));

            HashMap<String, String> params = new HashMap<>();
            params.put("email", "ana@mail.example");
            // The form body is URL-encoded, turning "@" into %40, and with null as the third
            // argument the default browser agent is still sent.
            assertEquals("POST /login " + browser + " email=ana%40mail.example", NetworkHelper.Post(base + "/login", params, null));

            HashMap<String, String> headers = new HashMap<>();
            headers.put("User-Agent", "obbevo");
            // A header map passed in replaces the default User-Agent.
            assertEquals("GET /m3u8 obbevo ", NetworkHelper.Get(base + "/m3u8", headers));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aServerThatDoesNotAnswerGivesNullWithoutTheDnsFallback() throws Exception {
        TallezaUtilities.init(RuntimeEnvironment.getApplication(), false);
        HttpServer server = TestSupport.server((exchange, body) -> new byte[0]);
        String url = TestSupport.base(server) + "/config.json";
        // Stopping the server before the call leaves nothing listening on that port, so the
        // connection fails.
        server.stop(0);

        assertNull(NetworkHelper.Get(url));
        // The failed call gives null and stores no FORCE_DNS_BY_HOST_ flag, keyed by Strings.md5
        // of the host, for 127.0.0.1.
        assertFalse(ExpirablePreferences.read("FORCE_DNS_BY_HOST_" + Strings.md5("127.0.0.1"), false));
    }
}
