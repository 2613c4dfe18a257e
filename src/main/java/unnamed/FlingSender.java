/*
 * Sends a URL to a remote device. The URL is validated and encoded, then findSession asks the
 * discovery service for the local device and its registered services, and finally a connection to
 * the target's device explorer service passes that session and the encoded URL. sendUrl returns
 * true only when every step succeeds, and each connection opened here is disconnected in a finally
 * block.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.thrift.TException;

/**
 * Fling sender for URLs
 */
public class FlingSender {

  /**
   * Ten seconds in milliseconds, narrowed to int for connectWithAttempts.
   */
  public static final long TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(10);

  public static boolean sendUrl(@yf Hk dev, @yf String url) {
    if (dev == null || ro.a(url)) return false;

    String encodedUrl = TransportUtil.toWireName(url);

    // Encoding can yield an empty result, so it is checked again.
    if (ro.a(encodedUrl)) return false;

    DeviceExplorerService.Iface deviceExplorer;
    Kk sessionInfo;
    // Without a local session there is nothing to send, so this fails before any connection to the
    // target is opened.
    if ((sessionInfo = findSession()) == null) return false;

    final ServiceDescription smd = Eo.f();
    final ServiceConnection2<DeviceExplorerService.Iface, DeviceExplorerService.Client> conn = new ServiceConnection2<>(dev, smd, new DeviceExplorerService.Client.Factory());
    try {
      deviceExplorer = conn.connectWithAttempts((int) TIMEOUT_MILLIS);
      deviceExplorer.exchangeDeviceServices(sessionInfo, encodedUrl);
    } catch (TException e) {
      return false;
    } finally {
      conn.disconnect();
    }

    return true;
  }

  @yf
  public static Kk findSession() {
    Kk sessionInfo = null;
    ServiceConnection2<DiscoveryService.Iface, DiscoveryService.Client> conn = null;
    try {
      conn = Eo.a();
      DiscoveryService.Iface discService = conn.getClient();
      List<ServiceDescription> sessServices = discService.getLocalRegisteredServices();
      // A null or empty service list, or a missing device below, yields no session.
      if (sessServices == null || sessServices.isEmpty()) return null;
      Hk sessDevice = discService.getDevice(Eo.c());
      if (sessDevice == null) return null;
      sessionInfo = new Kk(sessDevice, sessServices);
    } catch (TException e) {
      // Connection failures yield no session
    } finally {
      // conn is still null when Eo.a() itself threw, hence the check.
      if (conn != null) conn.disconnect();
    }
    return sessionInfo;
  }
}
