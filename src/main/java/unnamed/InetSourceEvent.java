/*
 * Event carrying an InetAddress whose source is either a JmDNS instance or a CacheListener; the
 * two constructors differ only in the source type. getDns exposes the source only when it is
 * JmDNS, and clone rebuilds the event through whichever constructor matches the source's runtime
 * type, so the copy keeps the same source and address object.
 */
package unnamed;

import java.net.InetAddress;

public class InetSourceEvent extends SourceEvent implements Cloneable {
    public static final long SERIAL_ID = 1445606146153550463L;
    public final InetAddress    inetAddress;

    public InetSourceEvent(JmDNS source, InetAddress addr) {
        super(source);
        this.inetAddress = addr;
    }

    public InetSourceEvent(CacheListener source, InetAddress addr) {
        super(source);
        this.inetAddress = addr;
    }

	// The source is only returned when it is a JmDNS instance
	@Override
	public JmDNS getDns() {
        JmDNS result = null;
        if (getSource() instanceof JmDNS) {
            result = (JmDNS) getSource();
        } else {
            result = null;
        }
        return result;
    }

	@Override
	public InetAddress getInetAddress() {
        return this.inetAddress;
    }

    @Override
    public String toString() {
        // The 1024 capacity is only the initial buffer size; the builder grows as needed.
        StringBuilder sb = new StringBuilder(1024);
        sb.append('[');
        sb.append(this.getClass().getSimpleName());
        sb.append('@');
        sb.append(System.identityHashCode(this));
        sb.append(' ');
        sb.append("\n\tinetAddress: '").append(this.getInetAddress()).append("']");
        return sb.toString();
    }

    @Override
    public InetSourceEvent clone() throws CloneNotSupportedException {
        // Builds a new event carrying over the same JmDNS or CacheListener source.
        if (getSource() instanceof CacheListener) {
            return new InetSourceEvent((CacheListener) getSource(), getInetAddress());
        }
        // Reached for any source that is not a CacheListener; getDns yields null unless that
        // source is JmDNS.
        return new InetSourceEvent(getDns(), getInetAddress());
    }
}
