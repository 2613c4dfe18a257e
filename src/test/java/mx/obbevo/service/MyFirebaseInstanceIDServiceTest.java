/*
 * Starts a small HTTP server that records each request URI and answers "ok", and points the app at
 * it through the obbevo.server system property. The test saves a signed-in session, sets the token
 * FirebaseInstanceId will report and calls onTokenRefresh. It then checks the stored preference
 * and the request that reaches the server.
 */
package mx.obbevo.service;

import static com.talleza.utilities.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpServer;
import com.talleza.utilities.Preferences;
import com.talleza.utilities.TestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mx.obbevo.WithBackend;
import unnamed.ReferralCodeProvider;

/**
 * A new FCM token: stored, and sent to the account of the signed-in user (the server records the requests it gets).
 */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest extends WithBackend {

    /**
     * Copy-on-write, because the server's handler thread appends while the test thread scans the
     * list inside waitFor.
     */
    static final List<String> requests = new CopyOnWriteArrayList<>();
    static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.server((exchange, body) -> {
            requests.add(exchange.getRequestURI().toString());
            return "ok".getBytes(StandardCharsets.UTF_8);
        });
        // Set once for the class in BeforeClass, before any test builds the service.
        System.setProperty("obbevo.server", TestSupport.base(server));
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void aRefreshedTokenIsStoredAndSentForTheSignedInUser() throws Exception {
        ReferralCodeProvider user = new ReferralCodeProvider();
        user.userId = "2";
        user.email = "luis@mail.example";
        user.status = 1;
        user.saveSession();
        // The token field is written directly, so onTokenRefresh reads this value.
        FirebaseInstanceId.getInstance().token = "token-2";

        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();

        assertEquals("token-2", Preferences.readSharedPreference("fcm_token", ""));
        // The request reaches the server after onTokenRefresh returns, hence waitFor. Only the
        // start and end of the URI are pinned, leaving room for other parameters between gcm and
        // user_id.
        waitFor(() -> requests.stream().anyMatch(r -> r.startsWith("/api/users/gcm/?gcm=token-2&") && r.endsWith("&user_id=2")));
    }
}
