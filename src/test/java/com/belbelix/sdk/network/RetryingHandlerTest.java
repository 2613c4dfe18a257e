package com.belbelix.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Parcel;
import android.support.annotation.NonNull;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.EndpointMap;
import com.belbelix.sdk.base.Token;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.http.HttpRequest;
import com.belbelix.sdk.network.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** How the SDK's reports are sent, and sent again when they fail: after 1 s, 2 s, 4 s... while the delay stays within an hour. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RetryingHandlerTest {

    private final List<Integer> completed = new ArrayList<>();
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    private void send(Request request) {
        RetryingHandler handler = new RetryingHandler(RuntimeEnvironment.getApplication(), Looper.getMainLooper(), new HttpClient());
        handler.setListener(completed::add);
        new RequestDispatcher(handler).sendRequest(7, request);
        looper.idle();
    }

    @Test
    public void aFailedRequestIsSentAgainAfterDoublingDelays() {
        FailingRequest request = new FailingRequest(2);
        send(request);
        assertEquals(1, request.attempts);
        looper.idleFor(Duration.ofMillis(999));
        assertEquals(1, request.attempts);
        looper.idleFor(Duration.ofMillis(1));
        assertEquals(2, request.attempts);
        looper.idleFor(Duration.ofMillis(1999));
        assertEquals(2, request.attempts);
        assertEquals("no word while a resend is pending", List.of(), completed);
        looper.idleFor(Duration.ofMillis(1));
        assertEquals(3, request.attempts);
        assertEquals(List.of(7), completed);
    }

    @Test
    public void aRequestThatKeepsFailingIsGivenUpAfterTwelveResends() {
        FailingRequest request = new FailingRequest(Integer.MAX_VALUE);
        send(request);
        looper.idleFor(Duration.ofHours(3));
        assertEquals(13, request.attempts);
        assertEquals(List.of(7), completed);
    }

    @Test
    public void anAdaptersStatusReportSendsTheNetworkIdAndTheTokenEachInItsOwnField() throws Exception {
        AdUnitStorage.getInstance("unit", AdType.BANNER)
                .setHandshake(new Token.Builder(new JSONObject().put("key", "k").put("ttl", 5)).build());
        EndpointMap.getInstance().putEndpoint("unit", "https://api.mediation.example/");
        List<String> bodies = new ArrayList<>();
        HttpClient client = new HttpClient() {
            @Override
            public HttpResponse execute(@NonNull HttpRequest2 httpRequest) throws IOException {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ((HttpRequest) httpRequest).getBody().writeTo(out);
                bodies.add(out.toString("UTF-8"));
                throw new IOException("offline");
            }
        };
        ExternalReportApiRequest request = new ExternalReportApiRequest()
                .withAdUnitId("unit")
                .withBannerType(AdType.BANNER)
                .withAdNetworkId("network")
                .withMediationToken("token")
                .setStatus(AdapterStatus.EMPTY);
        assertThrows(IOException.class, () -> request.execute(RuntimeEnvironment.getApplication(), client));
        JSONObject body = new JSONObject(bodies.get(0));
        assertEquals("network", body.getString("adNetworkId"));
        assertEquals("token", body.getString("mediationToken"));
    }

    /** A report whose first sends fail. */
    private static final class FailingRequest extends Request {
        final int failures;
        int attempts;

        FailingRequest(int failures) {
            this.failures = failures;
        }

        @Override
        public void execute(@NonNull Context context, @NonNull HttpClient httpClient) throws IOException {
            if (++attempts <= failures) {
                throw new IOException("unreachable");
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }
}
