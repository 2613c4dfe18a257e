/*
 * Implements a two-call Thrift service by hand: a Client that serializes servicesUpdate and
 * refreshComplete calls, a Processor that reads those calls and passes them to an Iface handler,
 * and one argument struct per call that reads and writes itself field by field. A call goes out as
 * message begin, argument struct, message end and a transport flush. The client never reads a
 * reply, and the processor writes a message back only for an unknown method name or a protocol
 * error. Both sides must agree on the message names and the field ids that read and write switch
 * on.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class ServiceDiscovery
{
    //Interfaces
    public static interface Iface
    {
        /**
         * When the Processor calls this, either argument is null if the sender left that field
         * out, because write skips null fields and read leaves missing fields unset.
         */
        void servicesUpdate(final Map<String, String> filter, final List<ServiceEndpointData> serviceEndpointList)
                throws TException;
        /**
         * filter is null when the sender sent no filter field.
         */
        void refreshComplete(final Map<String, String> filter)
                throws TException;
    }

    /**
     * Sends each call and returns after the flush without reading a reply; the sequence counter
     * lives in the instance, so all calls through one client share one numbering.
     */
    public static class Client implements ServiceDiscovery.Iface, TServiceClient
    {
        //Fields
        public TProtocol inputProtocol;
        public TProtocol outputProtocol;
        public int sequenceId;


        //Static inner classes
        public static class Factory implements TServiceClientFactory<Client>
        {
            @Override
            public Client getClient(TProtocol prot)
            {
                return new Client(prot, prot);
            }

            @Override
            public Client getClient(TProtocol iprot, TProtocol oprot)
            {
                return new Client(iprot, oprot);
            }
        }


        //Constructors
        public Client(TProtocol iprot, TProtocol oprot)
        {
            this.inputProtocol = iprot;
            this.outputProtocol = oprot;
        }


        //Public instance methods
        @Override
        public TProtocol getInputProtocol()
        {
            return this.inputProtocol;
        }

        @Override
        public TProtocol getOutputProtocol()
        {
            return this.outputProtocol;
        }

        @Override
        public void servicesUpdate(final Map<String, String> filter, final List<ServiceEndpointData> serviceEndpointList)
                throws TException
        {
            // The counter is incremented before it is used, so a new client sends 1 first; after
            // Integer.MAX_VALUE it wraps to a negative id.
            this.sequenceId += 1;
            this.outputProtocol.writeMessageBegin(new TMessage("servicesUpdate", TMessageType.CALL, this.sequenceId));

            servicesUpdate_args args = new servicesUpdate_args(filter, serviceEndpointList);
            args.write(this.outputProtocol);

            this.outputProtocol.writeMessageEnd();
            // Without the flush, a buffered transport could hold the written call back.
            this.outputProtocol.getTransport().flush();
        }

        @Override
        public void refreshComplete(final Map<String, String> filter)
                throws TException
        {
            this.sequenceId += 1;
            this.outputProtocol.writeMessageBegin(new TMessage("refreshComplete", TMessageType.CALL, this.sequenceId));

            // The filter map is not copied; it is read when write runs just below.
            refreshComplete_args args = new refreshComplete_args(filter);
            args.write(this.outputProtocol);

            this.outputProtocol.writeMessageEnd();
            this.outputProtocol.getTransport().flush();
        }
    }

    /**
     * Reads one incoming message per call and sends it to the handler by method name.
     */
    public static class Processor<I extends Iface> implements  TProcessor
    {
        //Fields
        public Iface handler;


        //Constructors
        public Processor(final Iface iface)
        {
            this.handler = iface;
        }


        //Public instance methods
        @Override
        public boolean process(final TProtocol iprot, final TProtocol oprot)
                throws TException
        {
            // Passing null makes processMessage read the message header itself.
            return this.processMessage(iprot, oprot, null);
        }

        /**
         * A caller that has already read the header passes it in so that it is not read twice.
         */
        public boolean processMessage(final TProtocol iprot, final TProtocol oprot, TMessage message)
                throws TException
        {
            if(message == null )
                message = iprot.readMessageBegin();

            // Captured before the try so that the error reply can echo the caller's sequence id.
            final int seqid = message.seqid;

            try
            {
                // The name is matched exactly and is case-sensitive.
                if(message.name.equals("servicesUpdate"))
                {
                    servicesUpdate_args args = new servicesUpdate_args();
                    args.read(iprot);
                    // The message is fully read before the handler runs, and no reply is written
                    // after a successful call.
                    iprot.readMessageEnd();

                    this.handler.servicesUpdate(args.filter, args.serviceEndpoints);
                }
                else if (message.name.equals("refreshComplete"))
                {
                    refreshComplete_args args = new refreshComplete_args();
                    args.read(iprot);
                    iprot.readMessageEnd();

                    this.handler.refreshComplete(args.filter);
                }
                else
                {
                    // Skipping the unknown argument struct keeps the input in step for the next
                    // message.
                    TProtocolUtil.skip(iprot, TType.STRUCT);
                    iprot.readMessageEnd();

                    final String funcName = message.name;
                    final TApplicationException exception = new TApplicationException(TApplicationException.UNKNOWN_METHOD, "Invalid method name: '" + funcName + "'");

                    // The reply repeats the incoming name and sequence id so that the sender can
                    // match it to its call.
                    oprot.writeMessageBegin(new TMessage(message.name, TMessageType.EXCEPTION, message.seqid));
                    exception.write(oprot);

                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                }

                // Returns true even for an unknown method, since that case was answered.
                return true;
            }
            catch(TProtocolException ex)
            {
                // Catches any TProtocolException, such as a negative size while reading arguments
                // or one thrown by the handler, and answers it with PROTOCOL_ERROR; other
                // TExceptions pass to the caller without a reply.
                iprot.readMessageEnd();

                final TApplicationException exception = new TApplicationException(TApplicationException.PROTOCOL_ERROR, ex.getMessage());

                oprot.writeMessageBegin(new TMessage(message.name, TMessageType.EXCEPTION, seqid));
                exception.write(oprot);

                oprot.writeMessageEnd();
                oprot.getTransport().flush();

                // false tells the caller that this message could not be processed.
                return false;
            }
        }
    }


    //Static inner classes
    public static final class servicesUpdate_args implements Serializable
    {
        //Static fields
        public static final TField FILTER_FIELD;
        /**
         * Ids 1 and 2 identify the fields on the wire; read switches on these same numbers.
         */
        public static final TField SERVICE_ENDPOINT_LIST_FIELD;


        //Fields
        public Map<String, String>         filter;
        /**
         * A null field means absent: write omits it, and read leaves it null unless the field
         * arrives.
         */
        public List<ServiceEndpointData>   serviceEndpoints;

        //Static initializer
        static
        {
            FILTER_FIELD = new TField("filter", TType.MAP, (short) 1);
            SERVICE_ENDPOINT_LIST_FIELD = new TField("serviceEndpointList", TType.LIST, (short) 2);
        }


        //Constructors
        public servicesUpdate_args()
        {

        }

        /**
         * Stores the given references as they are, without copying.
         */
        public servicesUpdate_args(final Map<String, String> filter, final List<ServiceEndpointData> serviceEndpoints)
        {
            this();

            this.filter = filter;
            this.serviceEndpoints = serviceEndpoints;
        }

        //Public instance methods
        public void read(final TProtocol iprot)
                throws TException
        {
            TField field;

            iprot.readStructBegin();

            // Fields are read until the STOP marker in any order; if an id appears twice, the
            // later value replaces the earlier one.
            for(;;)
            {
                field = iprot.readFieldBegin();
                if(field.type == TType.STOP)
                    break;

                switch(field.id)
                {
                    case 1:
                        // A field with the expected id but the wrong type is skipped, leaving the
                        // member unchanged.
                        if(field.type == TType.MAP)
                        {
                            final TMap incomingMap = iprot.readMapBegin();
                            // A negative size is rejected before anything is allocated; the
                            // Processor turns this into a PROTOCOL_ERROR reply.
                            if(incomingMap.size < 0)
                                throw new TProtocolException(TProtocolException.NEGATIVE_SIZE, "Negative map size: " + incomingMap.size);
                            // With duplicate keys the later pair wins; for example, a then x
                            // followed by a then y leaves a mapped to y.
                            this.filter = new HashMap();

                            for(int i = 0; i < incomingMap.size; ++i)
                            {
                                String key = iprot.readString();
                                String value = iprot.readString();

                                this.filter.put(key, value);
                            }

                            iprot.readMapEnd();

                        }
                        else
                        {
                            TProtocolUtil.skip(iprot, field.type);
                        }

                        break;

                    case 2:
                        if(field.type == TType.LIST)
                        {
                            final TList incomingList = iprot.readListBegin();
                            if(incomingList.size < 0)
                                throw new TProtocolException(TProtocolException.NEGATIVE_SIZE, "Negative list size: " + incomingList.size);
                            // Each element is read as a whole ServiceEndpointData struct from the
                            // same protocol.
                            this.serviceEndpoints = new ArrayList();

                            for(int i = 0; i < incomingList.size; ++i)
                            {
                                final ServiceEndpointData serviceEndpointData = new ServiceEndpointData();
                                serviceEndpointData.read(iprot);

                                this.serviceEndpoints.add(serviceEndpointData);
                            }

                            iprot.readListEnd();
                        }
                        else
                        {
                            TProtocolUtil.skip(iprot, field.type);
                        }

                        break;

                    default:
                    {
                        // Unknown field ids are skipped, so senders can include fields this struct
                        // does not know.
                        TProtocolUtil.skip(iprot, field.type);
                    }
                }

                iprot.readFieldEnd();
            }

            iprot.readStructEnd();
        }

        /**
         * Writes field 1, then field 2, and leaves out whichever is null.
         */
        public void write(final TProtocol oprot)
                throws TException
        {
            oprot.writeStructBegin(new TStruct("servicesUpdate_args"));

            if(this.filter != null)
            {
                oprot.writeFieldBegin(FILTER_FIELD);
                // The header declares filter.size() entries, and the loop writes exactly that many
                // key and value pairs.
                oprot.writeMapBegin(new TMap(TType.STRING, TType.STRING, this.filter.size()));

                for(Map.Entry<String, String> kvpPair : this.filter.entrySet())
                {
                    oprot.writeString(kvpPair.getKey());
                    oprot.writeString(kvpPair.getValue());
                }

                oprot.writeMapEnd();
                oprot.writeFieldEnd();
            }

            if(this.serviceEndpoints != null)
            {
                oprot.writeFieldBegin(SERVICE_ENDPOINT_LIST_FIELD);
                // Elements are written as structs, matching the list type that read expects.
                oprot.writeListBegin(new TList(TType.STRUCT, this.serviceEndpoints.size()));

                for(ServiceEndpointData serviceEndpointData: this.serviceEndpoints)
                    serviceEndpointData.write(oprot);

                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }

            // The stop marker is what ends the reading loop on the receiving side.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Follows the same read and write pattern as servicesUpdate_args, with only the filter field
     * under id 1.
     */
    public static final class refreshComplete_args implements Serializable
    {
        //Static fields
        public static final TField FILTER_FIELD;

        //Fields
        public Map<String, String> filter;


        //Static initializer
        static
        {
            FILTER_FIELD = new TField("filter", TType.MAP, (short) 1);
        }


        //Constructors
        public refreshComplete_args()
        {

        }

        public refreshComplete_args(final Map<String, String> filter)
        {
            this();
            this.filter = filter;
        }


        //Public instance methods
        public void read(final TProtocol iprot)
                throws TException
        {
            TField field;

            iprot.readStructBegin();

            for (;;) {
                field = iprot.readFieldBegin();
                if (field.type == TType.STOP) {
                    break;
                }

                switch (field.id) {

                    case 1:
                        if (field.type == TType.MAP) {
                            final TMap tmap = iprot.readMapBegin();
                            // A negative size is rejected before any allocation, like the map in
                            // servicesUpdate_args.
                            if (tmap.size < 0) {
                                throw new TProtocolException(TProtocolException.NEGATIVE_SIZE, "Negative map size: " + tmap.size);
                            }
                            this.filter = new HashMap<String, String>();

                            for (int i = 0; i < tmap.size; ++i) {
                                String key = iprot.readString();
                                String val = iprot.readString();

                                // With duplicate keys, the later value replaces the earlier one.
                                this.filter.put(key, val);
                            }

                            iprot.readMapEnd();
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;

                    default:
                        // Unknown field ids are skipped so that the rest of the struct can still
                        // be read.
                        TProtocolUtil.skip(iprot, field.type);
                }

                iprot.readFieldEnd();
            }

            iprot.readStructEnd();
        }

        public void write(final TProtocol oprot)
                throws TException
        {
            oprot.writeStructBegin(new TStruct("refreshComplete_args"));

            // A null filter is left off the wire, so the receiver's filter stays null.
            if(this.filter != null )
            {
                oprot.writeFieldBegin(FILTER_FIELD);
                oprot.writeMapBegin(new TMap(TType.STRING, TType.STRING, this.filter.size()));

                for(Map.Entry<String, String> kvpPair: this.filter.entrySet())
                {
                    oprot.writeString(kvpPair.getKey());
                    oprot.writeString(kvpPair.getValue());
                }

                oprot.writeMapEnd();
                oprot.writeFieldEnd();
            }

            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }
}
