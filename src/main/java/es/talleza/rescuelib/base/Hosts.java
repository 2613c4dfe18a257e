/*
 * Holds a fixed hostname-to-address table, with each entry stored as one string joining the host
 * and its IP by an underscore, and looks up an address by exact hostname.
 */
package es.talleza.rescuelib.base;

@SuppressWarnings("WeakerAccess")
public class Hosts {
    public static String[] hosts = new String[]{
            "guide.example_203.0.113.1",
            "tv.manager.example_203.0.113.1",
            "movies.example_203.0.113.2",
            "pv.manager.example_203.0.113.2",
            "mus.manager.example_203.0.113.2",
            "ads.manager.example_203.0.113.2",
            "adroller.api.example_203.0.113.2",
            "yx.manager.example_203.0.113.3",
            "sports.manager.example_203.0.113.4",
            "providers.manager.example_203.0.113.5",
            "github.com_192.30.253.112",
            "raw.githubusercontent.com_151.101.0.133"
    };

    public static String getIpByHostname(String hostname) {
        for (String host : hosts) {
            // The first piece is the hostname and the second the address, so a name that itself
            // contains an underscore never matches.
            final String[] separated = host.split("_");

            if (separated[0].trim().equals(hostname)) {
                return separated[1].trim();
            }

        }

        // An empty string means no match; callers test for emptiness, not null.
        return "";
    }
}
