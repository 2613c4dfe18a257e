/*
 * Carries Thrift bytes between two in-process endpoints through a pair of Java pipes. Opening a
 * transport built with createPeerOnOpen creates a second transport whose input reads this one's
 * output, and whose output feeds this one's input, then registers it with the ServerOwner under
 * the channel name. Reads and writes are handed to TaskSubmitter as tasks and waited on for at
 * most timeoutMillis, and each failure is turned into a TTransportException. The opened flag gates
 * every read and write.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.thrift.transport.TIOStreamTransport;
import org.apache.thrift.transport.TTransportException;

public class MemoryTransport extends TIOStreamTransport {
    public static final String TAG = "TWpMemoryTransport";
    public final ServerOwner transportRegistry;
    /**
     * The peer is built with this set to false, so opening the peer does not create a further
     * peer.
     */
    public boolean createPeerOnOpen = true;
    public final String channelName;
    public int timeoutMillis;
    /**
     * Volatile so that an open or close on one thread is seen by isOpen, read and write on other
     * threads.
     */
    public volatile boolean opened = false;

    /**
     * Gives code outside the Thrift subclass access to the protected stream fields.
     */
    public static InputStream getInputStream(MemoryTransport memoryTransport) {
        return memoryTransport.inputStream_;
    }

    public static OutputStream getOutputStream(MemoryTransport memoryTransport) {
        return memoryTransport.outputStream_;
    }

    public MemoryTransport(ServerOwner transportRegistry, String channelName, int timeoutMillis, boolean createPeerOnOpen) {
        this.transportRegistry = transportRegistry;
        // Only the output pipe exists at construction; the input pipe is bound in createPeer.
        this.outputStream_ = new PipedOutputStream();
        this.timeoutMillis = timeoutMillis;
        this.channelName = channelName;
        this.createPeerOnOpen = createPeerOnOpen;
    }

    public boolean isOpen() {
        return this.opened;
    }

    public void open() throws TTransportException {
        // Repeated open calls do nothing, so the peer is registered only once.
        if (!this.opened) {
            super.open();
            this.opened = true;
            if (this.createPeerOnOpen) {
                registerPeer();
            }
        }
    }

    public int read(final byte[] buf, final int off, final int len) throws TTransportException {
        if (this.opened) {
            try {
                // The read runs as a submitted task while this thread waits at most timeoutMillis.
                // A timeout becomes type 3 (timed out), an interruption or a task failure becomes
                // type 0, and anything else becomes type 4; a closed transport gives type 1.
                return ((Integer) TaskSubmitter.submit((Object) null, new StreamReadTask(this, buf, off, len)).get((long) this.timeoutMillis, TimeUnit.MILLISECONDS)).intValue();
            } catch (InterruptedException e) {
                throw new TTransportException(0, "Interrupted when reading", e);
            } catch (ExecutionException e2) {
                throw new TTransportException(0, "Execution exception when reading", e2);
            } catch (TimeoutException e3) {
                throw new TTransportException(3, "Timed out when reading", e3);
            } catch (Exception e4) {
                throw new TTransportException(4, "Exception when reading", e4);
            }
        } else {
            throw new TTransportException(1, "Transport is not open");
        }
    }

    public void write(final byte[] buf, final int off, final int len) throws TTransportException {
        if (!this.opened) {
            throw new TTransportException(1, "Transport is not open");
        }
        try {
            // Uses the same wait and error mapping as read; the task's result is discarded.
            TaskSubmitter.submit((Object) null, new StreamWriteTask(this, buf, off, len)).get((long) this.timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new TTransportException(0, "Interrupted when writing", e);
        } catch (ExecutionException e2) {
            throw new TTransportException(0, "Execution exception when writing", e2);
        } catch (TimeoutException e3) {
            throw new TTransportException(3, "Timed out when writing", e3);
        } catch (Exception e4) {
            throw new TTransportException(4, "Exception when writing", e4);
        }
    }

    public void close() {
        // Flushes first so buffered bytes reach the pipe. A flush failure is only logged, so the
        // streams are still closed and the flag cleared.
        if (this.opened) {
            try {
                super.flush();
            } catch (TTransportException e) {
                WhisperLinkLog.logWarning("TWpMemoryTransport", "Error when flushing");
            }
            super.close();
            this.opened = false;
        }
    }

    public String getName() {
        return this.channelName;
    }

    public void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Registers the peer, not this transport, under the channel name.
     */
    private void registerPeer() throws TTransportException {
        this.transportRegistry.register(this.channelName, createPeer());
    }

    // Builds the other end of this transport, with the two sides' pipes cross-connected.
    private MemoryTransport createPeer() throws TTransportException {
        MemoryTransport peer = new MemoryTransport(this.transportRegistry, this.channelName, this.timeoutMillis, false);
        try {
            // The peer's input reads this side's output pipe and this side's input reads the
            // peer's, so bytes written on one side are read on the other. Connecting a pipe that
            // already has a reader throws IOException, which is reported as a TTransportException.
            peer.bindInputStream(this.outputStream_);
            bindInputStream((OutputStream) peer.outputStream_);
            return peer;
        } catch (IOException e) {
            throw new TTransportException(0, "Error paring transport streams", e);
        }
    }

    private void bindInputStream(OutputStream out) throws IOException {
        this.inputStream_ = new PipedInputStream((PipedOutputStream) out);
    }
}
