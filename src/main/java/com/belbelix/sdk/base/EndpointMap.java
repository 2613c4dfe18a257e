/*
 * Holds the handshake URL in a static field and the per-ad-unit endpoints in one shared instance.
 * The handshake URL can be replaced through reflection, or redirected to another server by a
 * system property when it is read. Per-unit endpoints are stored with a trailing slash.
 */
package com.belbelix.sdk.base;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.logger.Logger;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EndpointMap {

    @NonNull
    public static final EndpointMap INSTANCE = new EndpointMap();
    @NonNull
    public static final String ENDPOINT = "https://api.mediation.example";
    @Keep
    @NonNull
    public static String handshakeURL = ENDPOINT;
    /**
     * A ConcurrentHashMap, so it can be filled and read from different threads; it rejects null
     * keys.
     */
    @NonNull
    public final Map<String, String> endpointMap = new ConcurrentHashMap<>();

    @NonNull
    public static EndpointMap getInstance() {
        return INSTANCE;
    }

    /**
     * With the setting obbevo.server (a base URL such as http://127.0.0.1:8642) given, its scheme,
     * host and port take the place of the handshake URL's; the path stays.
     */
    @NonNull
    public static String getHandshakeUrl() {
        final String server = System.getProperty("obbevo.server");
        if (server == null || server.isEmpty()) {
            return handshakeURL;
        }
        // Only the handshake URL's raw path is kept. Trailing slashes are stripped from the server
        // value first, so a server ending in "//" does not double the slash before the path.
        final String path = URI.create(handshakeURL).getRawPath();
        return server.replaceAll("/+$", "") + (path == null ? "" : path);
    }

    public static void setHandshakeUrl(@NonNull String handshakeUrl) throws NoSuchFieldException, IllegalAccessException {
        Field field = EndpointMap.class.getDeclaredField("handshakeURL");
        field.setAccessible(true);

        // Only one trailing slash is removed, so "a//" becomes "a/".
        if (handshakeUrl.endsWith("/")) {
            handshakeUrl = handshakeUrl.substring(0, handshakeUrl.length() - 1);
        }
        field.set(null, handshakeUrl);
    }

    public void putEndpoint(@Nullable String adUnitId, @Nullable String endpoint) {
        if (adUnitId == null || endpoint == null) {
            Logger.debug("Not correct values for endpoint");
            return;
        }
        // Normalised so that "e" and "e/" store the same value.
        if (!endpoint.endsWith("/")) {
            endpoint = endpoint + "/";
        }
        endpointMap.put(adUnitId, endpoint);
    }

    @Nullable
    public String getEndpoint(String adUnitId) {
        // adUnitId must not be null, since ConcurrentHashMap throws on null keys; an unknown id
        // gives null.
        if (endpointMap.containsKey(adUnitId)) {
            return endpointMap.get(adUnitId);
        }
        return null;
    }

}
