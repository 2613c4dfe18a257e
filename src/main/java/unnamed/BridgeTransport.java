/*
 * Wraps a Thrift transport and, on open, exchanges an optional Device description before any other
 * traffic. The client writes a presence flag and then its Device; the server reads that flag and,
 * if it is true, builds a Device from the stream. readDone and writeDone limit the exchange to
 * once per wrapper, so repeated open calls neither resend nor reread it.
 */
package unnamed;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class BridgeTransport extends BaseTransport {
    public boolean isServer;
    public boolean readDone;
    public boolean writeDone;
    public Device device;
    public static final String TAG = "TBridgeTransport";

    public BridgeTransport(TTransport t, Device device, boolean isServer)
    {
        super(t);
        this.device = device;
        this.isServer = isServer;
    }

    public BridgeTransport(TTransport t, Device device)
    {
        this(t, device, false);
    }
    /**
     * Server-side wrapper: the device starts null and is filled in by open when the peer sent one.
     */
    public BridgeTransport(TTransport t)
    {
        this(t, null, true);
    }

    public Device getDevice()
    {
        return device;
    }
    @Override
    public void open() throws TTransportException {
        // Only the client opens the underlying transport; the server side expects it to be open
        // already.
        if(!this.transport.isOpen() && !isServer) this.transport.open();

        if(isServer)
            readDevice();
        else
            writeDevice();

    }
    private void readDevice() throws TTransportException {
        if (!readDone) {
            try {
                TProtocol protocol = new TBinaryProtocol(super.transport);
                boolean validDev = protocol.readBool();
                if (validDev) {
                    device = new Device();
                    device.read(protocol);
                }
                readDone = true;
            } catch (TException e) {
                WhisperLinkLog.logError(TAG, "Open Server Error:", e);
                throw new TTransportException("Bad read of Device", e);
            }
        }
    }
    private void writeDevice() throws TTransportException {
            if (!writeDone) {
                try {
                    TProtocol protocol = new TBinaryProtocol(super.transport);
                    // Writing false when no device is set keeps the stream in step, because the
                    // reader reads this flag before deciding whether to read a Device.
                    protocol.writeBool(device != null);
                    if(device != null)
                        device.write(protocol);
                    writeDone = true;
                } catch (TException e) {
                    WhisperLinkLog.logError(TAG, "Open Client Error:", e);
                    throw new TTransportException("Bad write of Device", e);
                }
            }
    }
}
