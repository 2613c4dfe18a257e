/*
 * Thrift RPC binding for two calls: installing an app by product id and reading an installed
 * package's version. Client writes a CALL message holding an *_args struct, flushes it, then
 * blocks reading the reply. It checks the message type and sequence id before decoding the
 * matching *_result struct and rethrowing any InstallException. Processor is the server side: it
 * reads one message, dispatches it by method name to an Iface handler, and writes back either a
 * REPLY carrying the result struct or an EXCEPTION message. Both sides must agree on method names,
 * field ids and field types, because the structs match fields by id.
 */
package unnamed;

import com.amazon.whisperplay.service.install.InstallException;

import java.io.Serializable;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class InstallService {

    /**
     * Calls shared by Client and server handlers. InstallException is the declared error and
     * travels inside a result struct; other TException types report protocol, transport or
     * application failures.
     */
    public interface Iface {
         public void installByProductId(String productId) throws InstallException, TException;
         public String getInstalledPackageVersion(String packageId) throws InstallException, TException;
    }

    /**
     * Blocking client: each call sends one request and reads its reply on the calling thread
     * before it returns.
     */
    public static class Client implements TServiceClient, Iface {
        public static class Factory implements TServiceClientFactory<Client> {
            public Factory() {}
            /**
             * Uses one protocol object for both input and output.
             */
            public Client getClient(TProtocol prot) {
                return new Client(prot, prot);
            }
            public Client getClient(TProtocol iprot, TProtocol oprot) {
                return new Client(iprot, oprot);
            }
        }

        public Client(TProtocol iprot, TProtocol oprot)
        {
            iprot_ = iprot;
            oprot_ = oprot;
        }

        public TProtocol iprot_;
        public TProtocol oprot_;

        /**
         * Sequence id of the latest call. It is incremented before each request, so a fresh client
         * sends 1 first, and each reply must carry the same number. Calls on one Client must not
         * overlap, since each call reads the next message from iprot_ as its own reply.
         */
        public int seqid_;

        @Override
        public TProtocol getInputProtocol()
        {
            return this.iprot_;
        }

        @Override

        public TProtocol getOutputProtocol()
        {
            return this.oprot_;
        }

        /**
         * Sends the call and waits. It returns normally only when the reply is a REPLY with the
         * matching sequence id and no ie field; otherwise it throws the TApplicationException or
         * the InstallException.
         */
        public void installByProductId(String productId) throws InstallException, TException
        {
            oprot_.writeMessageBegin(new TMessage("installByProductId", TMessageType.CALL, ++seqid_));
            installByProductId_args args = new installByProductId_args(productId);
            args.write(oprot_);
            oprot_.writeMessageEnd();
            // Flushing pushes the buffered request onto the transport; without it, the read below
            // could wait for a reply to a request that was never sent.
            oprot_.getTransport().flush();

            TMessage msg = iprot_.readMessageBegin();
            // A server-side failure arrives as an EXCEPTION message. Its body is decoded and the
            // message closed before the throw, so the input protocol is left at a message
            // boundary.
            if (msg.type == TMessageType.EXCEPTION) {
                TApplicationException x = TApplicationException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            // Checked after the exception case, so an EXCEPTION reply is thrown whatever its
            // sequence id.
            if (msg.seqid != seqid_) {
                throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "installByProductId failed: out of sequence response");
            }
            installByProductId_result result = new installByProductId_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            if (result.ie != null) {
                throw result.ie;
            }
        }

        /**
         * Same exchange as installByProductId, but the result may carry a version string in field
         * 0. A non-null success is returned first, then ie is rethrown, and if neither is set
         * MISSING_RESULT is thrown. That last case is also what a handler returning null produces,
         * because the server omits a null success field.
         */
        public String getInstalledPackageVersion(String packageId) throws InstallException, TException
        {
            oprot_.writeMessageBegin(new TMessage("getInstalledPackageVersion", TMessageType.CALL, ++seqid_));
            getInstalledPackageVersion_args args = new getInstalledPackageVersion_args(packageId);
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            TMessage msg = iprot_.readMessageBegin();
            if (msg.type == TMessageType.EXCEPTION) {
                TApplicationException x = TApplicationException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getInstalledPackageVersion failed: out of sequence response");
            }
            getInstalledPackageVersion_result result = new getInstalledPackageVersion_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            if (result.success != null) {
                return result.success;
            }
            if (result.ie != null) {
                throw result.ie;
            }
            throw new TApplicationException(TApplicationException.MISSING_RESULT, "getInstalledPackageVersion failed: unknown result");
        }

    }

    /**
     * Server dispatcher: each process call handles one incoming message and writes one outgoing
     * message. It returns true after a normal reply or an unknown-method reply, and false after a
     * handler failure or a protocol error.
     */
    public static class Processor<I extends Iface> implements TProcessor {

        public Iface handler;

        public Processor(Iface iface)
        {
            this.handler = iface;
        }

        public boolean process(TProtocol iprot, TProtocol oprot) throws TException
        {
            // The header is read before the try so that its name and seqid are still available to
            // the TProtocolException handler.
            TMessage msg = iprot.readMessageBegin();
            try
            {
                if (msg.name.equals("installByProductId")) {
                    installByProductId_args args = new installByProductId_args();
                    args.read(iprot);
                    // The args are fully read and the message closed before the handler runs, so
                    // the input already sits at the next message even if the handler fails.
                    iprot.readMessageEnd();
                    installByProductId_result result = new installByProductId_result();
                    try {
                        handler.installByProductId(args.productId);
                    } catch (InstallException ie) {
                        result.ie = ie;
                    } catch (Throwable th) {
                        TApplicationException x = new TApplicationException(TApplicationException.INTERNAL_ERROR, "Internal error processing installByProductId");
                        oprot.writeMessageBegin(new TMessage("installByProductId", TMessageType.EXCEPTION, msg.seqid));
                        x.write(oprot);
                        oprot.writeMessageEnd();
                        oprot.getTransport().flush();
                        return false;
                    }
                    // The reply echoes msg.seqid, which the client compares with its own counter.
                    oprot.writeMessageBegin(new TMessage("installByProductId", TMessageType.REPLY, msg.seqid));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else if (msg.name.equals("getInstalledPackageVersion")) {
                    getInstalledPackageVersion_args args = new getInstalledPackageVersion_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    getInstalledPackageVersion_result result = new getInstalledPackageVersion_result();
                    try {
                        // The handler's return value goes into field 0; a null return leaves the
                        // result with no fields.
                        result.success = handler.getInstalledPackageVersion(args.packageId);
                    } catch (InstallException ie) {
                        result.ie = ie;
                    } catch (Throwable th) {
                        TApplicationException x = new TApplicationException(TApplicationException.INTERNAL_ERROR, "Internal error processing getInstalledPackageVersion");
                        oprot.writeMessageBegin(new TMessage("getInstalledPackageVersion", TMessageType.EXCEPTION, msg.seqid));
                        x.write(oprot);
                        oprot.writeMessageEnd();
                        oprot.getTransport().flush();
                        return false;
                    }
                    oprot.writeMessageBegin(new TMessage("getInstalledPackageVersion", TMessageType.REPLY, msg.seqid));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else {
                    // Unknown method: the whole argument struct is skipped so the input stays
                    // aligned, then an UNKNOWN_METHOD exception is sent. This path still returns
                    // true.
                    TProtocolUtil.skip(iprot, TType.STRUCT);
                    iprot.readMessageEnd();
                    TApplicationException x = new TApplicationException(TApplicationException.UNKNOWN_METHOD, "Invalid method name: '" + msg.name + "'");
                    oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, msg.seqid));
                    x.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                }
            } catch (TProtocolException e) {
                iprot.readMessageEnd();
                TApplicationException x = new TApplicationException(TApplicationException.PROTOCOL_ERROR, e.getMessage());
                oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, msg.seqid));
                x.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return false;
            }
            return true;
        }

    }

    /**
     * Argument struct for installByProductId, with productId as string field 1.
     */
    public static final class installByProductId_args  implements Serializable {

		public String productId;

        public static final TField PRODUCT_ID_FIELD = new TField("productId", TType.STRING, (short)1);

        public installByProductId_args() {
        }

        public installByProductId_args(
        String productId)
        {
            this();
            this.productId = productId;
        }

        /**
         * Reads fields until the STOP marker. A field with an unknown id or an unexpected type is
         * skipped rather than rejected, and a field that never appears keeps its current value.
         */
        public void read(TProtocol iprot) throws TException
        {
            iprot.readStructBegin();
            while (true)
            {
                TField field = iprot.readFieldBegin();
                if (field.type == TType.STOP) { 
                    break;
                }
                switch (field.id)
                {
                    case 1: if (field.type == TType.STRING) {
                        this.productId = iprot.readString();
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws TException {
            TStruct struct = new TStruct("installByProductId_args");
            oprot.writeStructBegin(struct);
            // A null productId is left out entirely, so the reader sees no field 1 and its
            // productId stays null.
            if (this.productId != null) {
                oprot.writeFieldBegin(PRODUCT_ID_FIELD);
                oprot.writeString(this.productId);
                oprot.writeFieldEnd();
            }
            // The STOP field ends the struct, and the read loops break on it.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    /**
     * Result struct for the void call: it holds only the InstallException in field 1, and has no
     * fields when the call succeeded.
     */
    public static final class installByProductId_result  implements Serializable {

		public InstallException ie;

        public static final TField IE_FIELD = new TField("ie", TType.STRUCT, (short)1);

        public installByProductId_result() {
        }

        public installByProductId_result(
        InstallException ie)
        {
            this();
            this.ie = ie;
        }

        public void read(TProtocol iprot) throws TException
        {
            iprot.readStructBegin();
            while (true)
            {
                TField field = iprot.readFieldBegin();
                if (field.type == TType.STOP) { 
                    break;
                }
                switch (field.id)
                {
                    case 1: if (field.type == TType.STRUCT) {
                        // A new InstallException is created and fills itself from the stream as a
                        // nested struct.
                        this.ie = new InstallException();
                        this.ie.read(iprot);
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws TException {
            TStruct struct = new TStruct("installByProductId_result");
            oprot.writeStructBegin(struct);
            if (this.ie != null) {
                oprot.writeFieldBegin(IE_FIELD);
                this.ie.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    /**
     * Argument struct for getInstalledPackageVersion, with packageId as string field 1. It reads
     * and writes the same way as installByProductId_args.
     */
    public static final class getInstalledPackageVersion_args  implements Serializable {

		public String packageId;

        public static final TField PACKAGE_ID_FIELD = new TField("packageId", TType.STRING, (short)1);

        public getInstalledPackageVersion_args() {
        }

        public getInstalledPackageVersion_args(
        String packageId)
        {
            this();
            this.packageId = packageId;
        }

        public void read(TProtocol iprot) throws TException
        {
            iprot.readStructBegin();
            while (true)
            {
                TField field = iprot.readFieldBegin();
                if (field.type == TType.STOP) { 
                    break;
                }
                switch (field.id)
                {
                    case 1: if (field.type == TType.STRING) {
                        this.packageId = iprot.readString();
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws TException {
            TStruct struct = new TStruct("getInstalledPackageVersion_args");
            oprot.writeStructBegin(struct);
            if (this.packageId != null) {
                oprot.writeFieldBegin(PACKAGE_ID_FIELD);
                oprot.writeString(this.packageId);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    /**
     * Result struct: field 0 holds the returned version and field 1 the declared exception.
     */
    public static final class getInstalledPackageVersion_result  implements Serializable {

		public String success;

        public static final TField SUCCESS_FIELD = new TField("success", TType.STRING, (short)0);

        public InstallException ie;

        public static final TField IE_FIELD = new TField("ie", TType.STRUCT, (short)1);

        public getInstalledPackageVersion_result() {
        }

        public getInstalledPackageVersion_result(
        String success,
        InstallException ie)
        {
            this();
            this.success = success;
            this.ie = ie;
        }

        public void read(TProtocol iprot) throws TException
        {
            iprot.readStructBegin();
            while (true)
            {
                TField field = iprot.readFieldBegin();
                if (field.type == TType.STOP) { 
                    break;
                }
                switch (field.id)
                {
                    case 0: if (field.type == TType.STRING) {
                        this.success = iprot.readString();
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                    case 1: if (field.type == TType.STRUCT) {
                        this.ie = new InstallException();
                        this.ie.read(iprot);
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws TException {
            TStruct struct = new TStruct("getInstalledPackageVersion_result");
            oprot.writeStructBegin(struct);
            // At most one field is written. Success takes precedence, so if both are set ie is
            // dropped, and if neither is set the struct has no fields.
            if (this.success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD);
                oprot.writeString(this.success);
                oprot.writeFieldEnd();
            } else if (this.ie != null) {
                oprot.writeFieldBegin(IE_FIELD);
                this.ie.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

}
