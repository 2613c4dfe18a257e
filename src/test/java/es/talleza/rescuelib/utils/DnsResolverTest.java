/*
 * Checks DnsResolver.getDnsEntries on hand-built dnsjava record sets instead of a live lookup. One
 * set holds only a CNAME and the other holds two A records. The expected list holds just the two A
 * addresses in the order they were added, so the CNAME set adds nothing to the result.
 */
package es.talleza.rescuelib.utils;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.util.List;

import org.junit.Test;
import org.xbill.DNS.ARecord;
import org.xbill.DNS.CNAMERecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Name;
import org.xbill.DNS.RRset;

public class DnsResolverTest {

    /** The addresses of a DNS answer: its A records, whatever else it holds. */
    @Test
    public void readsTheAddressesOfTheAnswersARecords() throws Exception {
        Name host = Name.fromString("api.backend.example.");
        RRset alias = new RRset(new CNAMERecord(host, DClass.IN, 60, Name.fromString("cdn.backend.example.")));
        RRset addresses = new RRset(new ARecord(host, DClass.IN, 60, InetAddress.getByName("10.0.0.7")));
        addresses.addRR(new ARecord(host, DClass.IN, 60, InetAddress.getByName("10.0.0.8")));

        assertEquals(List.of(InetAddress.getByName("10.0.0.7"), InetAddress.getByName("10.0.0.8")),
                DnsResolver.getDnsEntries("api.backend.example", new RRset[]{alias, addresses}));
    }
}
