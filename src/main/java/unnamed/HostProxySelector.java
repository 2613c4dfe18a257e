/*
 * Installs a process-wide proxy selector that sends one host and port direct. Every other URI, and
 * every connection failure, goes to whichever selector was the default before install.
 */
package unnamed;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

/**
 * ProxySelector that returns {@link Proxy#NO_PROXY} for the configured host and port and
 * delegates every other URI to the delegate selector.
 */
public class HostProxySelector extends ProxySelector {

  public static final List<Proxy> DIRECT_PROXIES = Arrays.asList(Proxy.NO_PROXY);

  public final ProxySelector delegate;
  public final String host;
  public final int port;

  public HostProxySelector(ProxySelector delegate, String host, int port) {
    Checks.checkNotNull(delegate);
    this.delegate = delegate;
    Checks.checkNotNull(host);
    this.host = host;
    this.port = port;
  }

  public static void install(String host, int port) {
    ProxySelector delegate = ProxySelector.getDefault();

    // Each install wraps the current default, so calling it twice chains two selectors.
    ProxySelector.setDefault(new HostProxySelector(delegate, host, port));
  }

  @Override
  public List<Proxy> select(URI uri) {
    // The port must match exactly; a URI with no explicit port has getPort of -1, so it matches
    // only when port is -1.
    if (host.equals(uri.getHost()) && port == uri.getPort()) {
      return DIRECT_PROXIES;
    }
    return delegate.select(uri);
  }

  @Override
  public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
    delegate.connectFailed(uri, sa, ioe);
  }
}
