package unnamed;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A timer task providing service registry specific methods. Retry functionality for writing
 * a record or a message is provided here.
 */
public abstract class RetryingWriteTask extends TimerTask {
    /**
     * Used to release full packets, which the catch blocks below do.
     */
    public final ServiceRegistry owner;

    /**
     * @param owner available for operations which require access to service registry, e.g. release
     */
    public RetryingWriteTask(ServiceRegistry owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        return describe();
    }

    public ServiceRegistry getOwner() {
        return owner;
    }

    /**
     * Writes and handles the retry in case of {@link IOException}
     *
     * @param out     the assembled message to send
     * @param message the message not fitting into the {@code out} packet and to be appended
     * @return the out : in case of {@link IOException}, new outgoing packet is created
     */
    public DnsOutgoing writeWithRetry(DnsOutgoing out, DnsMessageFactory message) throws IOException {
        // If the message does not fit, the current packet gets the DNS truncated bit (TC, 0x200)
        // and is released. The message is then retried once in a fresh packet with the same
        // multicast mode and size argument. A second IOException propagates. Callers must continue
        // with the returned packet, because out may already be released.
        DnsOutgoing newOut;
        try {
            out.addMessage(message);
        } catch(IOException e) {
            int flags = out.getFlags();
            boolean multicast = out.isMulticast();
            int maxUdpPayload = out.getSequence();
            int id = out.getId();
            // Mark the current packet as truncated and send it
            out.setFlags(flags | 0x200);
            out.setId(id);
            owner.release(out);
            // Built from the flags captured before TC was set, so the new packet starts
            // untruncated. For example, 0x8400 is released as 0x8600 and the new packet starts at
            // 0x8400.
            newOut = new DnsOutgoing(flags, multicast, maxUdpPayload);
            newOut.addMessage(message);
            out = newOut;
        }
        return out;
    }

    /**
     * Writes and handles the retry in case of {@link IOException}
     *
     * @param out the assembled message to send
     * @param rec the message not fitting into the {@code out} packet and to be appended
     * @return the out : in case of {@link IOException}, new outgoing packet is created
     */
    public DnsOutgoing writeWithRetry(DnsOutgoing out, Packet packet, DnsRecord rec) throws IOException {
        // Same retry as above, for a record added in response to packet.
        DnsOutgoing newOut;
        try {
            out.addRecord(packet, rec);
        } catch(IOException e) {
            int flags = out.getFlags();
            boolean multicast = out.isMulticast();
            int maxUdpPayload = out.getSequence();
            int id = out.getId();
            // Mark the current packet as truncated and send it
            out.setFlags(flags | 0x200);
            out.setId(id);
            owner.release(out);
            newOut = new DnsOutgoing(flags, multicast, maxUdpPayload);
            newOut.addRecord(packet, rec);
            out = newOut;
        }
        return out;
    }

    /**
     * Writes and handles the retry in case of {@link IOException}
     *
     * @param out  the assembled message to send
     * @param rec  the message not fitting into the {@code out} packet and to be appended
     * @return the out : in case of {@link IOException}, new outgoing packet is created
     */
    public DnsOutgoing writeWithRetry(DnsOutgoing out, DnsRecord rec, long time) throws IOException {
        // Same retry as above, for a record added with a time.
        DnsOutgoing newOut;
        try {
            out.addRecord(rec, time);
        } catch(IOException e) {
            int flags = out.getFlags();
            boolean multicast = out.isMulticast();
            int maxUdpPayload = out.getSequence();
            int id = out.getId();
            // Mark the current packet as truncated and send it
            out.setFlags(flags | 0x200);
            out.setId(id);
            owner.release(out);
            newOut = new DnsOutgoing(flags, multicast, maxUdpPayload);
            newOut.addRecord(rec, time);
            out = newOut;
        }
        return out;
    }

    /**
     * Writes and handles the retry in case of {@link IOException}
     *
     * @param out the assembled message to send
     * @param rec the message not fitting into the {@code out} packet and to be appended
     * @return the out : in case of {@link IOException}, new outgoing packet is created
     */
    public DnsOutgoing writeWithRetry(DnsOutgoing out, DnsRecord rec) throws IOException {
        // Same retry as above, for a plain record.
        DnsOutgoing newOut;
        try {
            out.addRecord(rec);
        } catch(IOException e) {
            int flags = out.getFlags();
            boolean multicast = out.isMulticast();
            int maxUdpPayload = out.getSequence();
            int id = out.getId();
            // Mark the current packet as truncated and send it
            out.setFlags(flags | 0x200);
            out.setId(id);
            owner.release(out);
            newOut = new DnsOutgoing(flags, multicast, maxUdpPayload);
            newOut.addRecord(rec);
            out = newOut;
        }
        return out;
    }

    /**
     * Same retry as above, for an alternate-section record added in response to packet.
     */
    public DnsOutgoing writeAltWithRetry(DnsOutgoing out, Packet packet, DnsRecord answer) throws IOException {
        DnsOutgoing newOut;
        try {
            out.addAltRecord(packet, answer);
        } catch(IOException e) {
            int flags = out.getFlags();
            boolean multicast = out.isMulticast();
            int maxUdpPayload = out.getSequence();
            int id = out.getId();
            // Mark the current packet as truncated and send it
            out.setFlags(flags | 0x200);
            out.setId(id);
            owner.release(out);
            newOut = new DnsOutgoing(flags, multicast, maxUdpPayload);
            newOut.addAltRecord(packet, answer);
            out = newOut;
        }
        return out;
    }

    /**
     * Subclasses decide how and when the task runs on the timer.
     */
    public abstract void schedule(Timer timer);

    /**
     * Also used as toString.
     */
    public abstract String describe();
}
