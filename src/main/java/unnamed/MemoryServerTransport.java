/*
 * In-process Thrift server transport: clients hand MemoryTransport objects to enqueueConnection,
 * which puts them on a bounded queue of 200, and acceptImpl takes each one, applies the client
 * timeout, opens it and returns it. listen must run first, since both paths throw while running is
 * false; listen also registers with the owner, and close unregisters, clears running and queues
 * POISON_PILL to wake a blocked take.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class MemoryServerTransport extends TServerTransport {
    public static final int QUEUE_CAPACITY = 200;
    public static final String TAG = "TWpMemoryServerTransport";
    /**
     * Sentinel compared by identity in acceptImpl; receiving it makes accept return null.
     */
    public static final MemoryTransport POISON_PILL = new MemoryTransport(null, "poison", 0, false);
    public static final long OFFER_TIMEOUT_MS = 1000;
    public BlockingQueue<MemoryTransport> connections;
    public int clientTimeout;
    /**
     * Volatile because close can run on a different thread from the one blocked in acceptImpl.
     */
    public volatile boolean running;
    public final String name;
    public final ServerOwner owner;
    
    public MemoryServerTransport(final ServerOwner owner, final String name, final int clientTimeout) {
        this.running = false;
        this.connections = new LinkedBlockingQueue<MemoryTransport>(200);
        this.owner = owner;
        this.name = name;
        this.clientTimeout = clientTimeout;
    }
    
    public String getName() {
        return this.name;
    }
    
    @Override
    public TTransport acceptImpl() throws TTransportException {
        if (!this.running) {
            // Type 1 is Thrift's NOT_OPEN.
            throw new TTransportException(1, "Server socket is not running");
        }
        try {
            MemoryTransport transport;
            // The loop body returns on its first pass, so this acts as an if: a real connection
            // while running is returned; the pill, or any connection taken after close, leads to
            // clearing the queue and returning null.
            for (transport = this.connections.take(); this.running && transport != MemoryServerTransport.POISON_PILL; transport = this.connections.take()) {
                transport.setTimeoutMillis(this.clientTimeout);
                transport.open();
                return transport;
            }
            this.connections.clear();
        }
        catch (InterruptedException e) {
            WhisperLinkLog.logDebug(MemoryServerTransport.TAG, "Server socket interrupted");
        }
        return null;
    }

    @Override
    public void close() {
        if (this.running) {
            WhisperLinkLog.logWarning(MemoryServerTransport.TAG, "Closing server transport " + this.name);
            this.owner.unregister(this);
            this.running = false;
            this.connections.offer(MemoryServerTransport.POISON_PILL);
        }
    }
    
    public void enqueueConnection(final MemoryTransport x) throws TTransportException {
        if (!this.running) {
            throw new TTransportException(1, "Server socket is not running");
        }
        try {
            // Waits up to 1000 ms for room when all 200 slots are taken, then fails as busy.
            if (!this.connections.offer(x, MemoryServerTransport.OFFER_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                throw new TTransportException("Connection failed. Server transport is busy.");
            }
        }
        catch (InterruptedException cause) {
            throw new TTransportException("Interrupted when making connection");
        }
        catch (NullPointerException cause2) {
            throw new TTransportException("Transport is null");
        }
    }
    
    @Override
    public void interrupt() {
        this.close();
    }

    @Override
    public void listen() {
        this.running = true;
        this.owner.register(this);
    }
}
