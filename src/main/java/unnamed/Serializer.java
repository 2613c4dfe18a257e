package unnamed;

import com.amazon.whisperplay.thrift.TException;

import java.io.ByteArrayOutputStream;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolFactory;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * Serializes Thrift objects into a byte buffer. The buffer is reset
 * at the start of each call.
 */
public class Serializer<T> {
    public final ByteArrayOutputStream buffer;
    public final TIOStreamTransport transport;
    public TProtocol protocol;

    public Serializer(final TProtocolFactory protocolFactory) {
        this.buffer = new ByteArrayOutputStream();
        this.transport = new TIOStreamTransport(buffer);
        this.protocol = protocolFactory.getProtocol(transport);
    }

    public Serializer() {
        this(new TBinaryProtocol.Factory());
    }

    /**
     * The buffer is reset first. Each call returns only the bytes of the given object.
     */
    public byte[] serialize(final T thriftObject) throws TException {
        // Dispatches on the runtime class of the object, so a null object throws
        // NullPointerException.
        buffer.reset();
        ThriftCodec.write(protocol, thriftObject.getClass(), thriftObject);
        return buffer.toByteArray();
    }

}
