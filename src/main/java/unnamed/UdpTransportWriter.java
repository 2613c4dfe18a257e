package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

import org.apache.thrift.transport.TTransportException;

/**
 * A UDP transport which collects the written data and sends it out
 * as one datagram when flushed.
 */
public class UdpTransportWriter extends TTransportBase {

    public static final String TRANSPORT_NAME = "TUdpWriter";

    /**
     * The maximum number of bytes to be sent via this transport.
     */
    public static final int BUFFER_SIZE = 64 * 1024;

    /**
     * Stores the socket's remote address.
     */
    public InetSocketAddress remoteAddress;

    /**
     * Lock to avoid simultaneous writes
     * and copyBuffer() calls.
     */
    public final Object lock = new Object();

    /**
     * Stores the data to be written to the socket.
     */
    public ByteBuffer buffer;

    /**
     * Creates a client socket transport using
     * the target address and a given socket.
     *
     * @param remoteHost
     *          The target host to send the messages.
     * @param remotePort
     *          The target port to send the messages.
     *
     * @param socket
     *          The DatagramSocket instance with the specified
     *          local address.
     */
    public UdpTransportWriter(String remoteHost, int remotePort, DatagramSocket socket) {
        // An empty host throws as well as a null one. The port is not checked here;
        // InetSocketAddress throws for values outside 0 to 65535.
        if (StringUtils.isEmpty(remoteHost))
            throw new IllegalArgumentException("Remote host cannot be null");

        remoteAddress = new InetSocketAddress(remoteHost, remotePort);
        this.socket = socket;

        synchronized (lock) {
            // 64 * 1024 = 65536 bytes is the most that all writes between two flushes may hold
            // together.
            buffer = ByteBuffer.wrap(new byte[BUFFER_SIZE]);
        }
    }

    /**
     * Creates a client socket transport using
     * the target address, without a socket.
     *
     * @param remoteHost
     *          The target host to send the messages.
     * @param remotePort
     *          The target port to send the messages.
     */
    public UdpTransportWriter(String remoteHost, int remotePort) {
        this(remoteHost, remotePort, null);
    }

    /**
     * Reading is not supported by this transport.
     *
     * @throws UnsupportedOperationException always
     */
    @Override
    public int read(byte[] buf, int off, int len) throws TTransportException {
        throw new UnsupportedOperationException("Read is not supported on an UDP Client");
    }

    /**
     * Writes the buffer to the output
     *
     * @param buf The output data buffer
     * @param off The offset to start writing from
     * @param len The number of bytes to write
     * @throws org.apache.thrift.transport.TTransportException
     *          if the data does not fit into the buffer.
     */
    @Override
    public void write(byte[] buf, int off, int len) throws TTransportException {
        synchronized (lock) {
            try {
                // put throws before copying anything when len exceeds the space left, so earlier
                // data remains in the buffer and can still be flushed.
                buffer.put(buf, off, len);
            } catch (BufferOverflowException e) {
                throw new TTransportException("Messages more than " + BUFFER_SIZE + " are not supported. Failed message size :" + len);
            }
        }
    }

    /**
     * Flushes the transport, and sends the buffered data
     * as a datagram packet.
     */
    @Override
    public void flush() throws TTransportException {
        synchronized (lock) {
            DatagramPacket packet;
            // Casting to Buffer binds flip and clear to the Buffer methods present on every Java
            // version, not to the ByteBuffer overrides added in Java 9. Flip makes the written
            // bytes the packet: 100 bytes written gives limit 100 and a 100-byte datagram.
            try {
                ((Buffer) buffer).flip();
                byte[] toTransmit = new byte[buffer.limit()];
                buffer.get(toTransmit, 0, buffer.limit());
                packet = new DatagramPacket(toTransmit, 0, toTransmit.length, remoteAddress);
                // The buffer is cleared only after a successful send.
                socket.send(packet);
                ((Buffer) buffer).clear();
            } catch (IOException e) {
                throw new TTransportException("Exception when writing data from UDP Socket", e);
            }
        }
    }

    /**
     * Duplicates the internal buffer and passes it to
     * the caller.
     *
     * @return  the duplicate of the buffer.
     */
    public ByteBuffer copyBuffer() {
        synchronized (lock) {
            // The duplicate shares content with the buffer but has its own position and limit, so
            // later writes change the bytes it sees.
            return buffer.duplicate();
        }
    }
}
