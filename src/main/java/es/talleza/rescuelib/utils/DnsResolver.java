/*
 * Resolves a hostname to IPv4 addresses by asking one chosen DNS server directly through dnsjava,
 * instead of the system resolver. doLookup builds an A query, sends it over UDP, and passes the
 * answer section to getDnsEntries, which turns each A record into an InetAddress. Any failure is
 * logged and returned as an empty list.
 */
package es.talleza.rescuelib.utils;

import com.talleza.utilities.Logs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;

import org.xbill.DNS.DClass;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.RRset;
import org.xbill.DNS.Record;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.Type;

public class DnsResolver {

    private final static String LOG_TAG = "DNS";

    public static ArrayList<InetAddress> doLookup(String dnsServer, String hostName) throws IOException {
        Logs.verbose(LOG_TAG, "Do Lookup of " + hostName + " with dns server " + dnsServer);
        try {
            final SimpleResolver simpleResolver = new SimpleResolver(dnsServer);
            simpleResolver.setTCP(false);
            // A server that does not answer costs about two seconds before the caller moves on.
            simpleResolver.setTimeout(2);

            // Queries need a fully qualified name
            String queryName = hostName;
            if (!queryName.endsWith("."))
                queryName += ".";

            final Message dnsLookup = Message.newQuery(
                    Record.newRecord(Name.fromString(queryName), Type.A, DClass.IN)
            );

            // Section 1 of a DNS message is the answer section; the unqualified hostName is used
            // only for logging.
            return getDnsEntries(hostName, simpleResolver.send(dnsLookup).getSectionRRsets(1));
        } catch (Exception e) {
            // Timeouts, malformed names and every other error end here, so the declared
            // IOException never actually escapes.
            Logs.verbose(LOG_TAG, Logs.exceptionToString(e));
        }

        return new ArrayList<>();
    }

    public static ArrayList<InetAddress> getDnsEntries(String hostName, RRset[] resultArray) throws UnknownHostException {
        ArrayList<InetAddress> inetAddressList = new ArrayList<>();

        for (int i = 0; i < resultArray.length; i++) {
            final Iterator<Record> iterator = resultArray[i].rrs();
            while (iterator.hasNext()) {
                final Record record = iterator.next();

                if (record.getType() == Type.A) {
                    // The last tab-separated field of an A record's text form is its dotted
                    // address, so getByName gets a literal and performs no further lookup.
                    final String result[] = record.toString().split("\t");
                    Logs.verbose(LOG_TAG, "Lookup response for " + hostName + ": " + result[result.length - 1]);
                    inetAddressList.add(InetAddress.getByName(result[result.length - 1]));
                }
            }
        }

        return inetAddressList;
    }
}
