/*
 * Default ChannelFactory: builds a Connection for one endpoint or for an endpoint list, and hands
 * socket channels back unwrapped.
 */
package unnamed;

import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.List;

public class DefaultChannelFactory implements ChannelFactory {
    @Override
    public Connection createConnection(ConnectionPool pool, Endpoint endpoint) {
        return new Connection(pool, endpoint);
    }

    @Override
    public Connection createConnection(ConnectionPool pool, List<Endpoint> endpoints) {
        return new Connection(pool, endpoints);
    }

    @Override
    public SocketChannel wrapChannel(SocketChannel channel, SelectionKey key) {
        // Returns the same channel and ignores the key.
        return channel;
    }

    @Override
    public void close() {
        // nothing to close
    }
}
