/*
 * Handles DNS-SD service type enumeration. It asks a PTR question for the shared
 * "_services._dns-sd._udp.local." name and answers it with one PTR record per registered service
 * type.
 */
package unnamed;

import java.io.IOException;

public class ServiceTypeQuery extends ResolverBase {
    public ServiceTypeQuery(ServiceRegistry registry) {
        super(registry);
    }

    @Override
    public String describe() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("TypeResolver(");
        // Falls back to an empty name when no registry is set, which gives "TypeResolver()".
        stringBuilder.append(getRegistry() != null ? getRegistry().getName() : "");
        stringBuilder.append(")");
        return stringBuilder.toString();
    }

    @Override
    public DnsOutgoing addServiceQueries(DnsOutgoing dnsOutgoing) throws IOException {
        // One timestamp serves every answer. The message returned by addAnswer replaces the
        // current one on each pass, and with no registered types the input comes back unchanged.
        long currentTimeMillis = System.currentTimeMillis();
        for (ServiceRegistry.ServiceTypeEntry entry : getRegistry().getServiceTypes().values()) {
            dnsOutgoing = addAnswer(dnsOutgoing, new DnsRecord.Pointer("_services._dns-sd._udp.local.", DnsClass.CLASS_IN, false, DnsConstants.DNS_TTL, entry.getType()), currentTimeMillis);
        }
        return dnsOutgoing;
    }

    @Override
    public DnsOutgoing addPtrQuery(DnsOutgoing dnsOutgoing) throws IOException {
        return addQuestion(dnsOutgoing, DnsMessageFactory.newQuestion("_services._dns-sd._udp.local.", DnsType.TYPE_PTR, DnsClass.CLASS_IN, false));
    }

    @Override
    public String getQueryLabel() {
        return "querying type";
    }
}
