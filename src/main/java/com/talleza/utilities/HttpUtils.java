/*
 * Finds a local IP address of the device by walking its network interfaces and their addresses.
 */
package com.talleza.utilities;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class HttpUtils {

    /**
     * The device's first non-loopback address (IPv4 or IPv6 as asked), or "" when it has none.
     */
    public static String getLocalIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Matches IPv4 addresses when useIPv4 is true and all others (IPv6) when
                    // false. The first match in interface order wins, so on several networks the
                    // choice follows the system's ordering.
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        String host = address.getHostAddress();
                        // IPv6 link-local addresses carry a zone suffix after '%' naming the
                        // interface, which is cut off so only the address remains.
                        int zone = host.indexOf('%');
                        return zone < 0 ? host : host.substring(0, zone);
                    }
                }
            }
        } catch (Exception e) {
            // Listing interfaces can throw a SocketException; it is logged and "" is returned.
            Logs.logException(e);
        }
        return "";
    }
}
