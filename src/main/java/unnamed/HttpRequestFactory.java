/*
 * Creates HttpRequest objects for a method and URL, optionally with a string map, and exposes a
 * KeyStoreConfig that can be read and set.
 */
package unnamed;

import io.fabric.sdk.android.services.network.HttpRequest;

import java.util.Map;

public interface HttpRequestFactory {
    HttpRequest createRequest(HttpMethod2 method, String url);

    HttpRequest createRequestWithHeaders(HttpMethod2 method, String url, Map<String, String> params);

    KeyStoreConfig getSettings();

    void setSettings(KeyStoreConfig settings);
}
