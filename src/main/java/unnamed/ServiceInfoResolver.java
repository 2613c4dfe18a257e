/*
 * Resolver task that queries for the details of one service record until that record is complete.
 * The constructor attaches the record to the task's DNS manager and registers it as a listener for
 * answers of any type on its fully qualified name, so replies flow into the record. cancel removes
 * that listener again unless the record has been announced. Each query round adds SRV and TXT
 * questions for the service name, A and AAAA questions for its server host, and known answers from
 * the cache; it adds nothing once the record is complete.
 */
package unnamed;

import java.io.IOException;

public class ServiceInfoResolver  extends ResolverTask
{
    public final Record2Impl _info;

    public ServiceInfoResolver(DnsManager hostResolver, Record2Impl info)
    {
        super(hostResolver);
        this._info = info;
        info.setDns(getDns());
        getDns().addListener(info, DnsRecordClass.create(info.getFullyQualifiedName(), DnsType.TYPE_ANY, DnsClass.CLASS_IN, false));
    }

    @Override
    public String describe() {
        return "ServiceInfoResolver(" + (getDns() != null ? getDns().getName() : "") + ")";
    }

    @Override
    public boolean cancel() {
        // The parent's cancel runs first, and its result is returned unchanged whether or not the
        // listener is removed.
        boolean result = super.cancel();
        if (!this._info.isAnnounced()) {
            getDns().removeListener((DnsListener) this._info);
        }
        return result;
    }

    @Override
    public DnsMessage addQuestions(DnsMessage out) throws IOException {
        if (!this._info.isComplete()) {
            out = addQuestion(out, DnsRecordClass.create(this._info.getFullyQualifiedName(), DnsType.TYPE_SRV, DnsClass.CLASS_IN, false));
            out = addQuestion(out, DnsRecordClass.create(this._info.getFullyQualifiedName(), DnsType.TYPE_TXT, DnsClass.CLASS_IN, false));
            // The server host name is used as the host for the A and AAAA queries, and those
            // queries are skipped when it is empty.
            if (this._info.getServer().length() > 0) {
                out = addQuestion(out, DnsRecordClass.create(this._info.getServer(), DnsType.TYPE_A, DnsClass.CLASS_IN, false));
                out = addQuestion(out, DnsRecordClass.create(this._info.getServer(), DnsType.TYPE_AAAA, DnsClass.CLASS_IN, false));
            }
        }
        return out;
    }

    @Override
    public DnsMessage addAnswers(DnsMessage out) throws IOException {
        if (!this._info.isComplete()) {
            long now = System.currentTimeMillis();
            // Known answers are taken from the cache with the current time, SRV and TXT for the
            // service name and, when the server is known, A and AAAA for the host, in the same
            // order as the questions.
            DnsRecordType services = (DnsRecordType) getDns().getCache().getDnsEntry(this._info.getFullyQualifiedName(), DnsType.TYPE_SRV, DnsClass.CLASS_IN);
            out = addAnswer(addAnswer(out, services, now), (DnsRecordType) getDns().getCache().getDnsEntry(this._info.getFullyQualifiedName(), DnsType.TYPE_TXT, DnsClass.CLASS_IN), now);
            if (this._info.getServer().length() > 0) {
                out = addAnswer(addAnswer(out, (DnsRecordType) getDns().getCache().getDnsEntry(this._info.getServer(), DnsType.TYPE_A, DnsClass.CLASS_IN), now), (DnsRecordType) getDns().getCache().getDnsEntry(this._info.getServer(), DnsType.TYPE_AAAA, DnsClass.CLASS_IN), now);
            }
        }
        return out;
    }

    @Override
    public String getTaskDescription() {
        // Guards against a null record so that building a description never throws.
        return "querying service info: " + (this._info != null ? this._info.getFullyQualifiedName() : "null");
    }
}
