/*
 * Base for timer tasks tied to one DNS manager that build and send outgoing messages. Subclasses
 * supply their scheduling and a description, which toString also returns. Each writeWithRetry
 * helper adds one question or record to a message. If that add throws IOException, the filled
 * message is sent as it stands with the truncated bit set, and the item is added to a new message
 * with the same flags, query flag and opcode. That new message is returned, so callers must keep
 * using the returned message rather than the one they passed in.
 */
package unnamed;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public abstract class DnsTimerTask extends TimerTask {
    public final DnsManager manager;

    public DnsTimerTask(DnsManager manager) {
        this.manager = manager;
    }

    public DnsManager getManager() {
        return this.manager;
    }

    /**
     * Subclasses decide how and when they are placed on the given timer.
     */
    public abstract void schedule(Timer timer);

    public abstract String describe();

    @Override
    public String toString() {
        return this.describe();
    }

    // On failure the current message is sent with the truncation flag set and the write is retried on a fresh message.
    public DnsMessage writeWithRetry(DnsMessage request, DnsRecordClass cls) throws IOException {
        try {
            request.addQuestion(cls);
        } catch (IOException ioException) {
            // Flags are read before the truncation bit is set, so the replacement message starts
            // without that bit.
            int flags = request.getFlags();
            boolean isQuery = request.isQuery();
            int op = request.getOpcode();
            int rcode = request.getRcode();
            // 0x200 is the DNS header TC (truncated) bit, so flags 0x8400 go out as 0x8600.
            request.setFlags(flags | 0x200);
            request.setRcode(rcode);
            manager.send(request);
            request = new DnsMessage(flags, isQuery, op);
            // If the item still does not fit in the empty message, this second IOException reaches
            // the caller.
            request.addQuestion(cls);
        }

        return request;
    }

    /**
     * Same fallback for an answer tied to a question.
     */
    public DnsMessage writeWithRetry(DnsMessage request, DnsQuestion question, DnsRecordType type) throws IOException {
        try {
            request.addAnswer(question, type);
        } catch (IOException ioException) {
            int flags = request.getFlags();
            boolean isQuery = request.isQuery();
            int op = request.getOpcode();
            int rcode = request.getRcode();
            request.setFlags(flags | 0x200);
            request.setRcode(rcode);
            manager.send(request);
            request = new DnsMessage(flags, isQuery, op);
            request.addAnswer(question, type);
        }

        return request;
    }

    public DnsMessage writeWithRetry(DnsMessage request, DnsRecordType type, long time) throws IOException {
        try {
            request.addTimedAnswer(type, time);
        } catch (IOException ioException) {
            int flags = request.getFlags();
            boolean isQuery = request.isQuery();
            int op = request.getOpcode();
            int rcode = request.getRcode();
            request.setFlags(flags | 0x200);
            request.setRcode(rcode);
            manager.send(request);
            request = new DnsMessage(flags, isQuery, op);
            request.addTimedAnswer(type, time);
        }

        return request;
    }

    /**
     * Same fallback for an authoritative answer.
     */
    public DnsMessage writeWithRetry(DnsMessage request, DnsRecordType type) throws IOException {
        try {
            request.addAuthoritativeAnswer(type);
        } catch (IOException ioException) {
            int flags = request.getFlags();
            boolean isQuery = request.isQuery();
            int op = request.getOpcode();
            int rcode = request.getRcode();
            request.setFlags(flags | 0x200);
            request.setRcode(rcode);
            manager.send(request);
            request = new DnsMessage(flags, isQuery, op);
            request.addAuthoritativeAnswer(type);
        }

        return request;
    }

    /**
     * Same fallback for the additional-answer section.
     */
    public DnsMessage writeWithRetryBuffered(DnsMessage request, DnsQuestion question, DnsRecordType type) throws IOException {
        try {
            request.addAdditionalAnswer(question, type);
        } catch (IOException ioException) {
            int flags = request.getFlags();
            boolean isQuery = request.isQuery();
            int op = request.getOpcode();
            int rcode = request.getRcode();
            request.setFlags(flags | 0x200);
            request.setRcode(rcode);
            manager.send(request);
            request = new DnsMessage(flags, isQuery, op);
            request.addAdditionalAnswer(question, type);
        }

        return request;
    }
}
