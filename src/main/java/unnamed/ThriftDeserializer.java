/*
 * Turns a byte array into a Thrift object of a given class: it wraps the bytes in a stream
 * transport, builds a protocol from the stored factory and decodes a struct through ThriftCodec.
 * Each call creates its own stream, transport and protocol, so only the factory is shared between
 * calls.
 */
package unnamed;

import com.amazon.whisperplay.thrift.TException;

import java.io.ByteArrayInputStream;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocolFactory;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * Creates deserialized thrift objects from byte streams.
 */
public class ThriftDeserializer<T> {

    public final TProtocolFactory protocolFactory;

    /**
     * Defaults to the binary protocol.
     */
    public ThriftDeserializer() {
        this(new TBinaryProtocol.Factory());
    }

    public ThriftDeserializer(final TProtocolFactory protocolFactory) {
        this.protocolFactory = protocolFactory;
    }

    /**
     * Deserializes object
     */
    public T deserialize(final Class<T> clazz, final byte[] data) throws TException {

        // 12 is the Thrift struct type
        return (T) ThriftCodec.decode(protocolFactory.getProtocol(new TIOStreamTransport(new ByteArrayInputStream(data))), 12, clazz);

    }
}
