/*
 * A Thrift service with one call, receiveData, which carries a session, a starting byte offset and
 * a fragment of bytes. Client writes a CALL message holding the arguments struct and then blocks
 * for the reply. Processor reads that message, passes the arguments to an Iface implementation and
 * writes back an empty result struct. receiveData_args and receiveData_result hold the struct
 * encoding that both sides share, so their field ids must match at both ends.
 */
package unnamed;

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

public class DataReceiverService {

    /**
     * This interface should be implemented by the subclass that wishes to
     * handle the service requests.
     */
    public static interface Iface {
        /**
         * A TProtocolException thrown here is caught by processMessage and answered with
         * PROTOCOL_ERROR. Any other TException propagates out without a reply being written.
         */
        public void receiveData(Session session, long startByte, byte[] dataFragment) throws TException;
    }

    /**
     * Server-side dispatcher that routes receiveData messages to the wrapped Iface.
     */
    public static class Processor<I extends Iface> implements TProcessor {

        public Iface iface;

        public Processor(Iface iface) {
            this.iface = iface;
        }

        @Override
        public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
            return processMessage(iprot, oprot, null);
        }

        /**
         * msg is passed in when the caller has already read the message header; null makes this
         * method read it. The method returns true after a normal reply or an UNKNOWN_METHOD reply,
         * and false after a protocol error.
         */
        public boolean processMessage(TProtocol iprot, TProtocol oprot, TMessage msg) throws TException {
            if (msg == null) {
                msg = iprot.readMessageBegin();
            }
            // The sequence id is echoed in the reply so the Client can match the reply to its
            // call.
            int msgSeqId = msg.seqid;
            try {
                if (msg.name.equals("receiveData")) {
                    receiveData_args args = new receiveData_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    receiveData_result result = new receiveData_result();
                    // The result struct has no fields, so the reply only signals that the call
                    // completed.
                    iface.receiveData(args.session, args.startByte, args.dataFragment);
                    oprot.writeMessageBegin(new TMessage("receiveData", (byte) TMessageType.REPLY, msgSeqId));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                } else {
                    // The argument struct of an unknown method is skipped so the input stays
                    // aligned. An UNKNOWN_METHOD exception reply follows.
                    TProtocolUtil.skip(iprot, TType.STRUCT);
                    iprot.readMessageEnd();
                    TApplicationException e = new TApplicationException(TApplicationException.UNKNOWN_METHOD, "Invalid method name: '" + msg.name + "'");
                    oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, msg.seqid));
                    e.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                }
            } catch (TProtocolException e) {
                // The input message is ended before the PROTOCOL_ERROR reply is written, and false
                // reports the failure to the caller.
                iprot.readMessageEnd();
                TApplicationException txe = new TApplicationException(TApplicationException.PROTOCOL_ERROR, e.getMessage());
                oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, msgSeqId));
                txe.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return false;
            }
            return true;
        }
    }

    /**
     * Wire struct for the call arguments: session is struct id 1, startByte is i64 id 2, and
     * dataFragment is binary id 3.
     */
    public static final class receiveData_args implements Serializable {

        public Session session;
        public static final int STOP_TYPE = 0;
        public long startByte;
        public byte[] dataFragment;

        public static final TField SESSION_FIELD_DESC = new TField("session", TType.STRUCT, (short) 1);
        public static final TField START_BYTE_FIELD_DESC = new TField("startByte", TType.I64, (short) 2);
        public static final TField DATA_FRAGMENT_FIELD_DESC = new TField("dataFragment", TType.STRING, (short) 3);
        /**
         * Slot 0 records whether startByte was set, because a primitive long cannot be null.
         */
        public boolean[] __isset_bit_vector = new boolean[1];

        public receiveData_args() {
        }

        public receiveData_args(Session session, long startByte, byte[] dataFragment) {
            this();
            this.session = session;
            this.startByte = startByte;
            // Marks startByte as set; session and dataFragment use null to mean absent.
            __isset_bit_vector[0] = true;
            this.dataFragment = dataFragment;
        }

        /**
         * Reads fields until STOP. A known id with the wrong type, or an unknown id, is skipped
         * instead of failing, and the field keeps its prior value.
         */
        public void read(TProtocol iprot) throws TException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == TType.STOP) {
                    break;
                }
                switch (field.id) {
                    case 1:
                        if (field.type == TType.STRUCT) {
                            // A fresh Session is allocated on each read, replacing any earlier
                            // one.
                            this.session = new Session();
                            this.session.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 2:
                        if (field.type == TType.I64) {
                            this.startByte = iprot.readI64();
                            __isset_bit_vector[0] = true;
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 3:
                        if (field.type == TType.STRING) {
                            this.dataFragment = iprot.readBinary();
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
            return;
        }

        /**
         * A null session or a null dataFragment is left off the wire. startByte is always written,
         * even when it was never set.
         */
        public void write(TProtocol oprot) throws TException {
            TStruct struct = new TStruct("receiveData_args");
            oprot.writeStructBegin(struct);
            if (this.session != null) {
                oprot.writeFieldBegin(SESSION_FIELD_DESC);
                this.session.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldBegin(START_BYTE_FIELD_DESC);
            oprot.writeI64(this.startByte);
            oprot.writeFieldEnd();
            if (this.dataFragment != null) {
                oprot.writeFieldBegin(DATA_FRAGMENT_FIELD_DESC);
                oprot.writeBinary(this.dataFragment);
                oprot.writeFieldEnd();
            }
            // The STOP field tells readers where the struct ends.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Reply struct for receiveData, which carries no fields.
     */
    public static final class receiveData_result implements Serializable {

        public receiveData_result() {
        }

        /**
         * Every field met is skipped because none are defined, so a reply that has extra fields
         * still reads.
         */
        public void read(TProtocol iprot) throws TException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                if (field.type == TType.STOP) {
                    break;
                }
                switch (field.id) {
                }
                TProtocolUtil.skip(iprot, field.type);
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
            return;
        }

        /**
         * Writes only the STOP marker.
         */
        public void write(TProtocol oprot) throws TException {
            TStruct struct = new TStruct("receiveData_result");
            oprot.writeStructBegin(struct);
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    public static class Client implements TServiceClient, Iface {

        public TProtocol iprot;
        public TProtocol oprot;
        /**
         * Last sequence id sent. It is incremented before each call, so the first call uses 1.
         */
        public int seqid;

        public Client(TProtocol iprot, TProtocol oprot) {
            this.iprot = iprot;
            this.oprot = oprot;
        }

        @Override
        public TProtocol getInputProtocol() {
            return this.iprot;
        }

        @Override
        public TProtocol getOutputProtocol() {
            return this.oprot;
        }

        @Override
        public void receiveData(Session session, long startByte, byte[] dataFragment) throws TException {
            // The send and the read happen on the calling thread, so the call blocks until the
            // reply arrives.
            int i = this.seqid + 1;
            this.seqid = i;
            this.oprot.writeMessageBegin(new TMessage("receiveData", (byte) TMessageType.CALL, i));
            new receiveData_args(session, startByte, dataFragment).write(this.oprot);
            this.oprot.writeMessageEnd();
            this.oprot.getTransport().flush();
            TMessage msg = this.iprot.readMessageBegin();
            // An EXCEPTION message, such as Processor's UNKNOWN_METHOD or PROTOCOL_ERROR, is read
            // and rethrown. This check comes before the sequence check.
            if (msg.type == TMessageType.EXCEPTION) {
                TApplicationException x = TApplicationException.read(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (msg.seqid != i) {
                throw new TApplicationException(4, "receiveData failed: out of sequence response");
            } else {
                // Reading the empty result consumes the body of the reply.
                new receiveData_result().read(this.iprot);
                this.iprot.readMessageEnd();
                return;
            }
        }

        public static class Factory implements TServiceClientFactory<Client> {

            @Override
            public Client getClient(TProtocol prot) {
                // The same protocol serves both input and output.
                return new Client(prot, prot);
            }

            @Override
            public Client getClient(TProtocol iprot, TProtocol oprot) {
                return new Client(iprot, oprot);
            }
        }
    }
}
