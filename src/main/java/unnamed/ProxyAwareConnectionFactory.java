/*
 * Opens HttpURLConnections for HttpRequest, either directly or through a given proxy. A URL whose
 * connection is not an HttpURLConnection fails with ClassCastException.
 */
package unnamed;

import io.fabric.sdk.android.services.network.HttpRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public final class ProxyAwareConnectionFactory implements HttpRequest.ConnectionFactory {
    @Override
    public HttpURLConnection create(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    @Override
    public HttpURLConnection create(URL url, Proxy proxy) throws IOException {
        return (HttpURLConnection) url.openConnection(proxy);
    }
}
